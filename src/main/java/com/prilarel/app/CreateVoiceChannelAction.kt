/*
 * Has the same shape as the text-channel action, but passes the "voice" kind to
 * ServerDialogs.createChannel and forwards onChanged unchanged.
 */
package com.prilarel.app

import androidx.appcompat.app.AppCompatActivity
import com.prilarel.app.net.Server

internal class CreateVoiceChannelAction(
    private val activity: AppCompatActivity,
    private val server: Server,
    private val onChanged: () -> Unit,
) : () -> Unit {
    override fun invoke() =
        ServerDialogs.createChannel(activity, server, "voice", onChanged)
}
