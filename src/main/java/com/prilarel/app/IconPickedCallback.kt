/*
 * Stores a picked icon URI in a ref that other code can read later, and shows the picked file's
 * display name in the label.
 */
package com.prilarel.app

import android.net.Uri
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import kotlin.jvm.internal.Ref

internal class IconPickedCallback(
    private val icon: Ref.ObjectRef<Uri>,
    private val iconLabel: TextView,
    private val activity: AppCompatActivity,
) : (Uri) -> Unit {
    override fun invoke(uri: Uri) {
        icon.element = uri
        iconLabel.text = "Icon: ${Attachments.displayName(activity, uri)}"
    }
}
