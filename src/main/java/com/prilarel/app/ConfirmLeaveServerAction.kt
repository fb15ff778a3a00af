/*
 * Wraps a leave-server confirmation as a plain () -> Unit. Invoking it asks ServerDialogs.confirm
 * to show the prompt, with the leave call as its action.
 */
package com.prilarel.app

import androidx.appcompat.app.AppCompatActivity
import com.prilarel.app.net.ApiClient
import com.prilarel.app.net.Server

internal class ConfirmLeaveServerAction(
    private val activity: AppCompatActivity,
    private val server: Server,
    private val onGone: () -> Unit,
) : () -> Unit {
    override fun invoke() =
        ServerDialogs.confirm(
            activity, "Leave ${server.name}?",
            "You can rejoin with an invite.",
            "Leave",
        ) {
            ApiClient.leaveServer(server.id)
            // Called only once leaveServer returns without throwing.
            onGone()
        }
}
