/*
 * No-argument action bound to one friend that starts ChatActivity with the friend's user id and
 * nick as "friendId" and "friendNick" extras.
 */
package com.prilarel.app

import android.content.Intent

import com.prilarel.app.net.Friend

internal class OpenFriendChat(
    private val activity: GroupChatActivity,
    private val friend: Friend,
) : () -> Unit {
    override fun invoke() {
        activity.startActivity(
            Intent(activity, ChatActivity::class.java)
                .putExtra("friendId", friend.user.id)
                .putExtra("friendNick", friend.user.nick))
    }
}
