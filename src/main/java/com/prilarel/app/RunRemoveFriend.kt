/*
 * Removes the friend, ignoring any failure, then refreshes whether or not removal succeeded.
 */
package com.prilarel.app

import com.prilarel.app.net.ApiClient
import com.prilarel.app.net.Friend

internal suspend fun HomeActivity.runRemoveFriend(friend: Friend) {
    runCatching { ApiClient.removeFriend(friend.user.id) }
    refresh()
}
