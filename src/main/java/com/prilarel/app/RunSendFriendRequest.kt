/*
 * Sends a friend request by nick; success toasts a confirmation and refreshes, failure toasts the
 * error or a fallback.
 */
package com.prilarel.app

import com.prilarel.app.net.ApiClient

internal suspend fun HomeActivity.runSendFriendRequest(nick: String) {
    runCatching { ApiClient.sendFriendRequest(nick) }
        .onSuccess { toast("Request sent to $nick"); refresh() }
        .onFailure { toast(it.message ?: "Couldn't send that request") }
}
