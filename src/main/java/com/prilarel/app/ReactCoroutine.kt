/*
 * Adds or removes an emoji reaction on a channel message, and any failure is silently dropped.
 */
package com.prilarel.app

import com.prilarel.app.net.ApiClient

// Lambda bodies from ChannelChatActivity.

suspend fun reactCoroutine(messageId: Long, emoji: String, add: Boolean) {
    runCatching { ApiClient.react("channel", messageId, emoji, add) }
}
