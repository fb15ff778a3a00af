/*
 * Wires one conversation's shared views: send, reply-cancel and image buttons, a reply bar, and a
 * MessageRenderer whose long-press menu always starts with Reply followed by the screen's own
 * actions. replying is the state shared between the Reply action, the cancel button and send. A
 * successful send draws the returned message at once and scrolls down. start reads the event
 * sequence before requesting the history, then polls from that sequence, routing this
 * conversation's messages and deletions to the renderer or the screen's handlers.
 */
package com.prilarel.app

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.prilarel.app.net.ApiClient
import com.prilarel.app.net.ChannelMessage
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * What the three chat screens share, on their layouts' common views: history, send, reply, image,
 * and live messages through ApiClient's event poll. [kind] and [convId] name the conversation.
 */
class Conversation(
    private val activity: AppCompatActivity,
    root: View,
    private val kind: String,
    private val convId: Long,
    private val picker: ServerDialogs.ImagePicker,
    private val nickOf: (Long) -> String,
    private val extraActions: (RMsg) -> List<Pair<String, () -> Unit>> = { emptyList() },
) {
    private val input = root.findViewById<EditText>(R.id.input)!!
    private val replyBar = root.findViewById<View>(R.id.replyBar)!!
    private val replyBarText = root.findViewById<TextView>(R.id.replyBarText)!!
    // The message the next send answers; set by the Reply action, cleared by cancel or by a
    // successful send.
    private var replying: RMsg? = null
    val renderer = MessageRenderer(activity, root.findViewById(R.id.scroll)!!, root.findViewById(R.id.messages)!!) {
        listOf("Reply" to { replyTo(it) }) + extraActions(it)
    }

    init {
        // Text is trimmed, so whitespace-only input with no attachment sends nothing.
        root.findViewById<View>(R.id.sendBtn)!!.setOnClickListener { send(input.text.toString().trim(), null) }
        root.findViewById<View>(R.id.replyCancel)!!.setOnClickListener { replyTo(null) }
        root.findViewById<View>(R.id.imgBtn)!!.setOnClickListener {
            picker.pick { uri ->
                activity.lifecycleScope.launch {
                    runCatching { ApiClient.upload(Attachments.displayName(activity, uri), Attachments.read(activity, uri)) }
                        .onSuccess { send("", it) }
                        .onFailure { activity.toast("Couldn't upload: ${it.message}") }
                }
            }
        }
    }

    fun render(m: ChannelMessage) = renderer.render(RMsg(m, nickOf(m.senderId)))

    private fun replyTo(msg: RMsg?) {
        replying = msg
        replyBar.visibility = if (msg == null) View.GONE else View.VISIBLE
        replyBarText.text = msg?.let { "${it.nick}: ${it.message.body}" }
    }

    private fun send(body: String, attachment: String?) {
        if (body.isEmpty() && attachment == null) return
        // The reply id is taken before the request, so the message answers the row chosen at tap
        // time even if the bar changes while the request runs.
        val reply = replying?.id
        activity.lifecycleScope.launch {
            runCatching { ApiClient.send(kind, convId, body, reply, attachment) }
                .onSuccess {
                    // An image send leaves the typed text in the box, since that text was not part
                    // of this message.
                    if (attachment == null) input.setText("")
                    replyTo(null)
                    render(it)
                    renderer.scrollToBottom()
                }
                .onFailure { activity.toast(it.message ?: "Couldn't send") }
        }
    }

    /**
     * Draws the history, then follows the event poll while the screen lives: this conversation's
     * messages go to [onMessage] (deleted ones are marked), every other event to [onOther].
     */
    fun start(
        onMessage: suspend (ChannelMessage) -> Unit = { render(it); renderer.scrollToBottom() },
        onOther: suspend (JSONObject) -> Unit = {},
    ) = activity.lifecycleScope.launch {
        // If the sequence can't be read, the poll starts from 0.
        val seq = runCatching { ApiClient.eventSeq() }.getOrDefault(0L)
        runCatching { ApiClient.history(kind, convId) }
            .onSuccess { it.forEach(::render); renderer.scrollToBottom() }
            .onFailure { activity.toast(it.message ?: "Couldn't load the messages") }
        ApiClient.listen(seq) { e ->
            if (e.getString("type") != "message" || e.getString("kind") != kind || e.getLong("conv") != convId) {
                onOther(e)
            } else if (e.optBoolean("deleted")) {
                // A deletion only restyles a row already drawn; an id with no row is ignored.
                renderer.markDeleted(e.getJSONObject("message").getLong("id"))
            } else {
                onMessage(ApiClient.message(e.getJSONObject("message")))
            }
        }
    }
}
