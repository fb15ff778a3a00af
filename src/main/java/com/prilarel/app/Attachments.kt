package com.prilarel.app

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.OpenableColumns
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.prilarel.app.net.ApiClient
import com.prilarel.app.net.Server

object Attachments {
    /** The picked file's name, or the uri's last segment where the provider gives none. */
    fun displayName(context: Context, uri: Uri): String =
        runCatching {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { if (it.moveToFirst()) it.getString(0) else null }
        }.getOrNull() ?: uri.lastPathSegment ?: "image"

    fun read(context: Context, uri: Uri): ByteArray = context.contentResolver.openInputStream(uri)!!.use { it.readBytes() }

    /** Shows the image the server serves at [path]; one that can't be fetched leaves the view as it is. */
    suspend fun show(view: ImageView, path: String) {
        runCatching { ApiClient.http("GET", path) }.getOrNull()
            ?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            ?.let(view::setImageBitmap)
    }
}

/** Sets the picked image as the server's icon, then calls [onChanged]; a failure toasts. */
suspend fun uploadPickedImage(activity: AppCompatActivity, uri: Uri, server: Server, onChanged: () -> Unit) {
    runCatching { ApiClient.setServerIcon(server.id, Attachments.displayName(activity, uri), Attachments.read(activity, uri)) }
        .onSuccess { onChanged() }
        .onFailure { ServerDialogs.toast(activity, "Couldn't set the icon: ${it.message}") }
}
