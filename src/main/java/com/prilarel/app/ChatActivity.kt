/*
 * Shows the direct chat with one friend through a Conversation of kind "dm", with an online dot
 * that is checked on start and again on every event that is not a message of this chat. The call
 * button opens the call screen with a code built from both user ids.
 */
package com.prilarel.app

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.prilarel.app.databinding.ActivityChatBinding
import com.prilarel.app.net.ApiClient
import kotlinx.coroutines.launch

/** The direct chat with one friend (extras friendId, friendNick). */
class ChatActivity : AppCompatActivity() {
    private lateinit var b: ActivityChatBinding
    private val picker = ServerDialogs.ImagePicker(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityChatBinding.inflate(layoutInflater)
        setContentView(b.root)
        val friendId = intent.getLongExtra("friendId", 0)
        val nick = intent.getStringExtra("friendNick") ?: ""
        b.friendNick.text = nick
        b.callBtn.setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java).putExtra("nick", ApiClient.myNick)
                .putExtra("code", "dm-${minOf(friendId, ApiClient.myId)}-${maxOf(friendId, ApiClient.myId)}"))
        }
        val conversation = Conversation(this, b.root, "dm", friendId, picker, { if (it == friendId) nick else ApiClient.myNick })
        showOnline(friendId)
        conversation.start(onOther = { showOnline(friendId) })
    }

    private fun showOnline(friendId: Long) = lifecycleScope.launch {
        // A failed friends request counts as offline.
        val online = runCatching { ApiClient.friends().any { it.user.id == friendId && it.online } }.getOrDefault(false)
        b.dot.setBackgroundColor(tbColor(if (online) R.color.tb_online else R.color.tb_dim))
    }
}
