/*
 * Shows one server text channel on the group chat layout, with the call and add-member buttons
 * hidden, and hands history, sending and the live poll to a Conversation. Members are loaded
 * before the poll starts and kept by user id, so the Conversation's nick lookup can name senders;
 * an unknown sender shows as "?". Each message's long-press menu gets a thumbs-up toggle for
 * everyone, plus edit and delete only when the sender is the signed-in user. Live messages of this
 * channel go to onChannelMessageCoroutine, and a server event for this server goes to
 * onServerUpdateCoroutine.
 */
package com.prilarel.app

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.prilarel.app.databinding.ActivityGroupChatBinding
import com.prilarel.app.net.ApiClient
import com.prilarel.app.net.ChannelMessage
import com.prilarel.app.net.ServerMember
import kotlinx.coroutines.launch

/** A server's text channel (extras channelId, serverId, channelName), on the group chat's layout. */
class ChannelChatActivity : AppCompatActivity() {
    private lateinit var b: ActivityGroupChatBinding
    private lateinit var conversation: Conversation
    private val picker = ServerDialogs.ImagePicker(this)
    /**
     * Reaching this before onCreate has built the conversation throws, since conversation is
     * lateinit.
     */
    val renderer get() = conversation.renderer
    /**
     * Keyed by user id and replaced as a whole by refreshMembership; read by the nick lookup given
     * to the Conversation.
     */
    var members = emptyMap<Long, ServerMember>()
    var channelId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityGroupChatBinding.inflate(layoutInflater)
        setContentView(b.root)
        channelId = intent.getLongExtra("channelId", 0)
        val serverId = intent.getLongExtra("serverId", 0)
        b.groupName.text = "#${intent.getStringExtra("channelName")}"
        b.callBtn.visibility = View.GONE
        b.addMemberBtn.visibility = View.GONE
        conversation = Conversation(this, b.root, "channel", channelId, picker, { members[it]?.user?.nick ?: "?" }) { m ->
            val mine = listOf(
                "Edit" to { ServerDialogs.prompt(this, "Edit message", m.message.body) { editMessageCoroutine(m, it, this) } },
                "Delete" to { lifecycleScope.launch { deleteMessageCoroutine(m, this@ChannelChatActivity) }; Unit },
            )
            val react = "React 👍" to {
                // The toggle adds the reaction when the user's id is absent from the 👍 set, where
                // a missing key counts as empty, and removes it otherwise.
                val add = ApiClient.myId !in m.message.reactions["👍"].orEmpty()
                lifecycleScope.launch { reactCoroutine(m.id, "👍", add) }
                Unit
            }
            listOf(react) + if (m.message.senderId == ApiClient.myId) mine else emptyList()
        }
        lifecycleScope.launch {
            // A failed member load is swallowed so the history and poll still start; senders then
            // show as "?".
            runCatching { refreshMembership() }
            conversation.start({ onChannelMessageCoroutine(this@ChannelChatActivity, it) }) { e ->
                if (e.getString("type") == "server" && e.getLong("serverId") == serverId) onServerUpdateCoroutine(this@ChannelChatActivity, serverId)
            }
        }
    }

    fun render(message: ChannelMessage) = conversation.render(message)

    /** Reloads the server's members with their roles; a member who is a friend opens that chat. */
    suspend fun refreshMembership() {
        members = ApiClient.members(intent.getLongExtra("serverId", 0)).associateBy { it.user.id }
        val friends = ApiClient.friends().associateBy { it.user.id }
        b.members.removeAllViews()
        members.values.forEach { m ->
            b.members.addView(listRow(this, "${m.user.nick} · ${m.role}", null, friends[m.user.id]?.let { ShowProfileAction(this, it) }))
        }
    }
}
