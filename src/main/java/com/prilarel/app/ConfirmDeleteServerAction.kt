/*
 * Wraps a delete-server confirmation as a plain () -> Unit that a caller can store and invoke
 * later.
 */
package com.prilarel.app

import androidx.appcompat.app.AppCompatActivity
import com.prilarel.app.net.ApiClient
import com.prilarel.app.net.Server

internal class ConfirmDeleteServerAction(
    private val activity: AppCompatActivity,
    private val server: Server,
    private val onGone: () -> Unit,
) : () -> Unit {
    override fun invoke() =
        ServerDialogs.confirm(
            activity, "Delete ${server.name}?",
            "Every channel and message goes, for everyone. This can't be undone.",
            "Delete",
        ) {
            ApiClient.deleteServer(server.id)
            // Runs only after deleteServer returns, so a thrown error skips it.
            onGone()
        }
}
