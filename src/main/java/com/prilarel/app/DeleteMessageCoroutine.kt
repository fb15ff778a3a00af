/*
 * Deletes a channel message through the API, then marks it deleted in the view or shows a toast
 * with the error.
 */
package com.prilarel.app

import com.prilarel.app.net.ApiClient

// Lambda bodies from ChannelChatActivity.

suspend fun deleteMessageCoroutine(msg: RMsg, activity: ChannelChatActivity) {
    runCatching { ApiClient.deleteMessage(msg.id, "channel") }
        .onSuccess { activity.renderer.markDeleted(msg.id) }
        .onFailure { activity.toast("Couldn't delete: " + (it.message ?: "failed")) }
}
