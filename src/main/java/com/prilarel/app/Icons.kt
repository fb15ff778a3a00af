package com.prilarel.app

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout

/** Icon helper. */
object Icons {
    /**
     * Build an icon (ImageView) of [sizeDp] square, tinted [colour], with a
     * [endMarginDp] end margin.
     */
    fun view(
        ctx: Context,
        drawable: Int,
        sizeDp: Int,
        colour: Int,
        endMarginDp: Int = 0,
    ): ImageView {
        // Scale factor from dp to pixels, e.g. 24dp at density 2.0 is 48px.
        val d = ctx.resources.displayMetrics.density
        return ImageView(ctx).apply {
            setImageResource(drawable)
            setColorFilter(tbColor(colour))
            // Width and height are the same, so the icon is square; truncation drops fractional
            // pixels.
            layoutParams = LinearLayout.LayoutParams((sizeDp * d).toInt(), (sizeDp * d).toInt())
                .also { it.marginEnd = (endMarginDp * d).toInt() }
        }
    }
}
