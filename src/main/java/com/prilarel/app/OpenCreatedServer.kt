/*
 * Server callback that refreshes the home activity before opening the server through
 * ServerDialogs.
 */
package com.prilarel.app

import com.prilarel.app.net.Server

internal class OpenCreatedServer(private val activity: HomeActivity) : (Server) -> Unit {
    override fun invoke(server: Server) {
        activity.refresh()
        ServerDialogs.openServer(activity, server)
    }
}
