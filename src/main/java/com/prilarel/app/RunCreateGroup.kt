/*
 * Creates a group via ApiClient, then refreshes and opens it; failures toast their message or a
 * fallback.
 */
package com.prilarel.app

import com.prilarel.app.net.ApiClient

internal suspend fun HomeActivity.runCreateGroup(name: String) {
    runCatching { ApiClient.createGroup(name) }
        .onSuccess { g ->
            refresh()
            openGroup(g)
        }
        .onFailure { toast(it.message ?: "Couldn't create the group") }
}
