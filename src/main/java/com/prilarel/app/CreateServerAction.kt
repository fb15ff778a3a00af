/*
 * Creates the server from the given name and then, if the shared ref holds a picked URI, uploads
 * that file as its icon and fetches the server again. On success it closes the dialog and passes
 * the server to onCreated.
 */
package com.prilarel.app

import android.net.Uri
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.prilarel.app.net.ApiClient
import com.prilarel.app.net.Server

import kotlin.jvm.internal.Ref

/** Creates the server, then uploads the icon the user picked, if any. */
internal class CreateServerAction(
    private val name: String,
    private val icon: Ref.ObjectRef<Uri>,
    private val dialog: AlertDialog,
    private val onCreated: (Server) -> Unit,
    private val button: View,
    private val activity: AppCompatActivity,
) {
    suspend operator fun invoke() {
        try {
            var server = ApiClient.createServer(name)
            // The ref is read when the action runs, so a pick made after construction still
            // counts. An icon failure only shows a toast: the server is still reloaded and
            // creation still completes.
            icon.element?.let { uri ->
                runCatching {
                    val bytes = activity.contentResolver.openInputStream(uri)!!
                        .use { it.readBytes() }
                    ApiClient.setServerIcon(
                        server.id, Attachments.displayName(activity, uri), bytes
                    )
                }.onFailure { ServerDialogs.toast(activity, "Server created, but the icon failed: ${it.message}") }
                // Reload the server so it carries the new icon.
                server = ApiClient.servers().firstOrNull { it.id == server.id } ?: server
            }
            dialog.dismiss()
            onCreated(server)
        } catch (e: Exception) {
            // Turns the button back on so the user can try again after a failed create.
            button.isEnabled = true
            ServerDialogs.toast(activity, e.message ?: "Couldn't create the server")
        }
    }
}
