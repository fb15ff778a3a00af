/*
 * Checks whether the channel still appears in the server's channel list. If not, it closes the
 * screen; otherwise it refreshes membership.
 */
package com.prilarel.app

import com.prilarel.app.net.ApiClient

// Lambda bodies from ChannelChatActivity.

suspend fun onServerUpdateCoroutine(activity: ChannelChatActivity, serverId: Long) {
    // A failed fetch counts as not found, so network errors also close the screen.
    val stillHere = runCatching { ApiClient.channels(serverId).any { it.id == activity.channelId } }
        .getOrDefault(false)
    if (!stillHere) {
        activity.toast("That channel is gone, or you're no longer in the server.")
        activity.finish()
        return
    }
    runCatching { activity.refreshMembership() }
}
