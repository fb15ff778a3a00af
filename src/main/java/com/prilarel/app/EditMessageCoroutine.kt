package com.prilarel.app

import com.prilarel.app.net.ApiClient

// Lambda bodies from ChannelChatActivity.

suspend fun editMessageCoroutine(msg: RMsg, body: String, activity: ChannelChatActivity) {
    // The view updates from the server's returned message, including its edit time; a failure
    // keeps the old text and shows the error.
    runCatching { ApiClient.editChannelMessage(msg.id, body) }
        .onSuccess { m ->
            activity.renderer.updateMessage(m.id, m.body, m.editedAt)
        }
        .onFailure { activity.toast("Couldn't edit: " + (it.message ?: "failed")) }
}
