package com.prilarel.app

import com.prilarel.app.net.ApiClient

// Lambda bodies from ChannelChatActivity.

suspend fun editMessageCoroutine(msg: RMsg, body: String, activity: ChannelChatActivity) {
    // A failed edit is dropped silently; the view updates from the server's returned message,
    // including its edit time.
    runCatching { ApiClient.editChannelMessage(msg.id, body) }
        .onSuccess { m ->
            activity.renderer.updateMessage(m.id, m.body, m.editedAt)
        }
}
