/*
 * Invoking it opens the given picker and uploads whichever Uri the picker returns.
 */
package com.prilarel.app

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.prilarel.app.net.Server
import kotlinx.coroutines.launch

internal class PickImageAction(
    private val picker: ServerDialogs.ImagePicker,
    private val activity: AppCompatActivity,
    private val server: Server,
    private val onChanged: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        picker.pick { uri: Uri ->
            activity.lifecycleScope.launch {
                uploadPickedImage(activity, uri, server, onChanged)
            }
        }
    }
}
