/*
 * Draws chat messages as rows in a vertical list and redraws a row in place when the same message
 * id is rendered again, which is how edits, deletions and reaction changes appear. Each row keeps
 * the RMsg it was last drawn from, so a reply line can quote the earlier message, and markDeleted
 * and updateMessage rebuild a row from that copy with one field changed.
 */
package com.prilarel.app

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.prilarel.app.net.ChannelMessage
import kotlinx.coroutines.launch

/** A message as a chat draws it: the message, its sender's nick, and whether it was deleted. */
data class RMsg(val message: ChannelMessage, val nick: String, val deleted: Boolean = false) {
    val id get() = message.id
}

/**
 * Fills a chat's `messages` list inside its `scroll`, one row a message, kept by id so that a
 * message drawn again replaces its row; a long press offers what [actions] allows for the row.
 */
class MessageRenderer(
    private val activity: AppCompatActivity,
    private val scroll: ScrollView,
    private val list: LinearLayout,
    private val actions: (RMsg) -> List<Pair<String, () -> Unit>>,
) {
    /**
     * Message id to the last RMsg drawn and its row view; entries are never removed, so a deleted
     * message keeps its row.
     */
    private val rows = HashMap<Long, Pair<RMsg, LinearLayout>>()

    fun render(msg: RMsg) {
        // A new id appends a row at the bottom; a known id reuses its row and keeps its place in
        // the list.
        val row = rows[msg.id]?.second ?: LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, 8, 0, 8)
            list.addView(this)
        }
        rows[msg.id] = msg to row
        row.removeAllViews()
        val m = msg.message
        fun text(s: String, colour: Int, style: Int = Typeface.NORMAL) =
            row.addView(TextView(activity).apply { text = s; setTextColor(tbColor(colour)); setTypeface(null, style) })
        text(msg.nick, R.color.tb_accent, Typeface.BOLD)
        m.replyTo?.let { r ->
            text("↪ " + (rows[r]?.first?.let { "${it.nick}: ${if (it.deleted) "(deleted)" else it.message.body}" } ?: "an earlier message"),
                R.color.tb_quote_text)
        }
        if (msg.deleted) {
            text("(deleted)", R.color.tb_dim, Typeface.ITALIC)
            // A deleted row loses its long-press menu and shows no body, attachment or reactions.
            row.setOnLongClickListener(null)
            return
        }
        if (m.body.isNotEmpty()) text(m.body + if (m.editedAt != null) " (edited)" else "", R.color.tb_text)
        m.attachment?.let { path ->
            val image = ImageView(activity).apply { adjustViewBounds = true; maxHeight = 600 }
            row.addView(image)
            activity.lifecycleScope.launch { Attachments.show(image, path) }
        }
        // Each emoji shows with its user count, e.g. two users on 👍 reads "👍 2".
        if (m.reactions.isNotEmpty()) text(m.reactions.entries.joinToString("  ") { "${it.key} ${it.value.size}" }, R.color.tb_muted)
        row.menu(activity) { actions(msg) }
    }

    fun markDeleted(id: Long) {
        rows[id]?.let { render(it.first.copy(deleted = true)) }
    }

    fun updateMessage(id: Long, body: String, editedAt: Long?) {
        rows[id]?.let { render(it.first.copy(message = it.first.message.copy(body = body, editedAt = editedAt))) }
    }

    fun scrollToBottom() {
        // Posted so the scroll runs after the new rows are laid out.
        scroll.post { scroll.fullScroll(View.FOCUS_DOWN) }
    }
}
