/*
 * When invoked as a no-argument function, opens the chat screen and passes the friend's user id
 * and nick as extras.
 */
package com.prilarel.app

import android.content.Intent

import com.prilarel.app.net.Friend

// Lambda bodies from ChannelChatActivity.

class ShowProfileAction(private val activity: ChannelChatActivity, private val friend: Friend) : () -> Unit {
    override fun invoke() {
        activity.startActivity(Intent(activity, ChatActivity::class.java)
            .putExtra("friendId", friend.user.id)
            .putExtra("friendNick", friend.user.nick))
    }
}
