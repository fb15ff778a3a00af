/*
 * Shows the signed-in user's friends, pending friend requests, groups and servers, reloading all
 * four on every resume, so coming back from a chat or settings redraws them. The header buttons
 * open settings or prompt for a friend request, a new group, a new server or a server to join.
 * refresh fetches all four lists before touching any view, so a failure in any request leaves the
 * previous lists on screen and shows a toast.
 */
package com.prilarel.app

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.prilarel.app.databinding.ActivityHomeBinding
import com.prilarel.app.net.ApiClient
import com.prilarel.app.net.Group
import kotlinx.coroutines.launch

/** Friends, friend requests, groups and servers of the signed-in user. */
class HomeActivity : AppCompatActivity() {
    lateinit var b: ActivityHomeBinding
    val picker = ServerDialogs.ImagePicker(this)
    /**
     * Counts refresh calls; each refresh keeps its own number and draws only if it is still the
     * latest.
     */
    private var loads = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(b.root)
        b.meNick.text = ApiClient.myNick
        (b.meAvatar.getChildAt(0) as TextView).text = ApiClient.myNick.take(1).uppercase()
        b.settingsBtn.setOnClickListener { startActivity(Intent(this, SettingsActivity::class.java)) }
        b.addFriendBtn.setOnClickListener { ServerDialogs.prompt(this, getString(R.string.add_friend), "") { runSendFriendRequest(it) } }
        b.newGroupBtn.setOnClickListener { ServerDialogs.prompt(this, "New group", "") { runCreateGroup(it) } }
        b.newServerBtn.setOnClickListener { ServerDialogs.createServer(this, picker, OpenCreatedServer(this)) }
        b.joinServerBtn.setOnClickListener { ServerDialogs.joinServer(this, OpenJoinedServer(this)) }
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    fun openGroup(group: Group) {
        startActivity(Intent(this, GroupChatActivity::class.java).putExtra("groupId", group.id).putExtra("groupName", group.name))
    }

    /** Reloads every list; only the newest reload draws, so an older, slower one can't undo it. */
    fun refresh() {
        // E.g. two quick resumes give loads 1 and 2; if load 1 finishes last it sees loads at 2
        // and returns without touching the views.
        val load = ++loads
        lifecycleScope.launch {
            runCatching {
                val friends = ApiClient.friends().sortedWith(FriendNickThenBy(FriendLastActivityDescending()))
                val requests = ApiClient.requests()
                val groups = ApiClient.groups().sortedWith(GroupNameThenBy(GroupLastActivityDescending()))
                val servers = ApiClient.servers()
                if (load != loads) return@launch
                b.friends.removeAllViews()
                friends.forEach { f ->
                    val dot = View(this@HomeActivity).apply {
                        // A 20 by 20 pixel square beside the nick is coloured by the friend's
                        // online flag.
                        layoutParams = LinearLayout.LayoutParams(20, 20)
                        setBackgroundColor(tbColor(if (f.online) R.color.tb_online else R.color.tb_dim))
                    }
                    b.friends.addView(listRow(this@HomeActivity, f.user.nick, dot) {
                        startActivity(Intent(this@HomeActivity, ChatActivity::class.java)
                            .putExtra("friendId", f.user.id).putExtra("friendNick", f.user.nick))
                    }.apply { menu(this@HomeActivity) { listOf("Remove" to { lifecycleScope.launch { runRemoveFriend(f) }; Unit }) } })
                }
                // The placeholder row is added after the list was cleared, so only one shows at a
                // time.
                if (friends.isEmpty()) b.friends.addView(listRow(this@HomeActivity, getString(R.string.no_friends)))
                b.requestsHeader.visibility = if (requests.isEmpty()) View.GONE else View.VISIBLE
                b.requests.removeAllViews()
                requests.forEach { u ->
                    b.requests.addView(listRow(this@HomeActivity, u.nick).apply {
                        // Each request row gets two buttons that run the same answer call, accept
                        // passing true and decline false.
                        for ((label, accept) in listOf(R.string.accept to true, R.string.decline to false)) {
                            addView(Button(this@HomeActivity).apply {
                                setText(label)
                                setOnClickListener {
                                    lifecycleScope.launch {
                                        runCatching { ApiClient.answerRequest(u.id, accept) }.onFailure { toast(it.message ?: "That didn't work") }
                                        // refresh runs after success and failure alike, so the
                                        // request rows are redrawn either way.
                                        refresh()
                                    }
                                }
                            })
                        }
                    })
                }
                b.groups.removeAllViews()
                groups.forEach { g -> b.groups.addView(listRow(this@HomeActivity, g.name) { openGroup(g) }) }
                b.servers.removeAllViews()
                servers.forEach { s ->
                    val icon = ImageView(this@HomeActivity).apply {
                        setImageResource(R.drawable.ic_invite)
                        layoutParams = LinearLayout.LayoutParams(64, 64)
                    }
                    // The icon starts as the invite drawable and is replaced only when the server
                    // has an icon path that can be fetched; the fetch runs as a child coroutine so
                    // the row is added without waiting for it.
                    if (s.iconUrl.isNotEmpty()) launch { Attachments.show(icon, s.iconUrl) }
                    b.servers.addView(listRow(this@HomeActivity, s.name, icon) { ServerDialogs.openServer(this@HomeActivity, s) })
                }
            }.onFailure { toast(it.message ?: "Couldn't load") }
        }
    }
}
