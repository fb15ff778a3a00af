/*
 * Renames the channel to the given name and then calls onChanged. If the rename throws, onChanged
 * is skipped.
 */
package com.prilarel.app

import com.prilarel.app.net.ApiClient
import com.prilarel.app.net.Channel

internal class RenameChannelAction(
    private val channel: Channel,
    private val onChanged: () -> Unit,
) {
    suspend operator fun invoke(name: String) {
        ApiClient.renameChannel(channel.id, name)
        onChanged()
    }
}
