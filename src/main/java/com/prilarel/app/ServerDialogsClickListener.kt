/*
 * Forwards each click to ServerDialogs.onConfirmClick, passing the values the listener was built
 * with plus the clicked view, so all confirm logic lives in ServerDialogs. The values are fixed at
 * construction, so each listener is tied to one dialog and server.
 */
package com.prilarel.app

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.prilarel.app.net.Server

/** Passes clicks on the dialog's button, with the dialog's state, to ServerDialogs. */
class ServerDialogsClickListener(
    val text: EditText,
    val group: RadioGroup,
    val button: RadioButton,
    val activity: AppCompatActivity,
    val server: Server,
    val dialog: AlertDialog,
    val onDone: () -> Unit,
) : View.OnClickListener {
    override fun onClick(view: View) {
        ServerDialogs.onConfirmClick(
            text,
            group,
            button,
            activity,
            server,
            dialog,
            onDone,
            view
        )
    }
}
