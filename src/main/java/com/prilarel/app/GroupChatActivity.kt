/*
 * Shows a group's chat through a Conversation of kind "group", loading the member list before the
 * poll starts so senders can be named; an unknown sender shows as "?". Adding a friend by the
 * prompt reloads the list, and the call button opens the call screen with "group-" plus the group
 * id as its code.
 */
package com.prilarel.app

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.prilarel.app.databinding.ActivityGroupChatBinding
import com.prilarel.app.net.ApiClient
import com.prilarel.app.net.User
import kotlinx.coroutines.launch

/** A group's chat (extras groupId, groupName): members, add a friend, call. */
class GroupChatActivity : AppCompatActivity() {
    private lateinit var b: ActivityGroupChatBinding
    private val picker = ServerDialogs.ImagePicker(this)
    /**
     * Keyed by user id; read by the nick lookup given to the Conversation.
     */
    private var members = emptyMap<Long, User>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityGroupChatBinding.inflate(layoutInflater)
        setContentView(b.root)
        val groupId = intent.getLongExtra("groupId", 0)
        b.groupName.text = intent.getStringExtra("groupName")
        b.callBtn.setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java).putExtra("nick", ApiClient.myNick).putExtra("code", "group-$groupId"))
        }
        b.addMemberBtn.setOnClickListener {
            ServerDialogs.prompt(this, "Add a friend", "") { ApiClient.addGroupMember(groupId, it); loadMembers(groupId) }
        }
        val conversation = Conversation(this, b.root, "group", groupId, picker, { members[it]?.nick ?: "?" })
        lifecycleScope.launch {
            // A failed member load is ignored so the chat still opens.
            runCatching { loadMembers(groupId) }
            conversation.start()
        }
    }

    private suspend fun loadMembers(groupId: Long) {
        members = ApiClient.groupMembers(groupId).associateBy { it.id }
        val friends = ApiClient.friends().associateBy { it.user.id }
        b.members.removeAllViews()
        members.values.forEach { u ->
            b.members.addView(listRow(this, u.nick, null, friends[u.id]?.let { OpenFriendChat(this, it) }))
        }
    }
}
