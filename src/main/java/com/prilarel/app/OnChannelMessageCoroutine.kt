/*
 * Handles an incoming channel message: refreshes membership if the sender is unknown, renders the
 * message, scrolls to it, and marks it read.
 */
package com.prilarel.app

import com.prilarel.app.net.ApiClient
import com.prilarel.app.net.ChannelMessage

// Lambda bodies from ChannelChatActivity.

suspend fun onChannelMessageCoroutine(activity: ChannelChatActivity, message: ChannelMessage) {
    if (!activity.members.containsKey(message.senderId)) {
        // A failed refresh is ignored, so the message still renders.
        runCatching { activity.refreshMembership() }
    }
    activity.render(message)
    activity.renderer.scrollToBottom()
    runCatching { ApiClient.markRead("channel", activity.channelId, message.id) }
}
