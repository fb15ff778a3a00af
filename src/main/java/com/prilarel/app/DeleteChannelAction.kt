/*
 * Deletes the channel through ApiClient and then calls onChanged. If the delete throws, onChanged
 * is not called.
 */
package com.prilarel.app

import com.prilarel.app.net.ApiClient
import com.prilarel.app.net.Channel

internal class DeleteChannelAction(
    private val channel: Channel,
    private val onChanged: () -> Unit,
) {
    suspend operator fun invoke() {
        ApiClient.deleteChannel(channel.id)
        onChanged()
    }
}
