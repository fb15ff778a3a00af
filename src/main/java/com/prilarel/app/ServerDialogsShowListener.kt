/*
 * Forwards the show event to ServerDialogs.onShowDialog with the stored values plus the shown
 * DialogInterface. It holds the same values as ServerDialogsClickListener but in a different
 * order, so check the argument order when changing either.
 */
package com.prilarel.app

import android.content.DialogInterface
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.prilarel.app.net.Server

/** Passes the dialog's show event, with the dialog's state, to ServerDialogs. */
class ServerDialogsShowListener(
    val dialog: AlertDialog,
    val text: EditText,
    val group: RadioGroup,
    val button: RadioButton,
    val activity: AppCompatActivity,
    val server: Server,
    val onDone: () -> Unit,
) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        ServerDialogs.onShowDialog(dialog, text, group, button, activity, server, onDone, di)
    }
}
