/*
 * Builds the dialogs and list rows for servers and channels: toasts, yes/no confirms, text
 * prompts, the new-server and new-channel forms, and the server dialog. Suspending work is
 * launched in the activity's lifecycleScope, so it ends with the activity but not when the dialog
 * closes. Forms that must stay open on bad input give the positive button a null listener, then
 * set the real one after the dialog is shown, because getButton only returns the button from then
 * on. The server dialog redraws through a local reload function that is handed to its rows and
 * buttons.
 */
package com.prilarel.app

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.prilarel.app.net.ApiClient
import com.prilarel.app.net.Channel
import com.prilarel.app.net.Server
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * Lets an activity show a long toast as toast(text), forwarding to ServerDialogs.toast with itself
 * as the context.
 */
fun AppCompatActivity.toast(text: String) = ServerDialogs.toast(this, text)

/** A tappable list row: an optional leading view, then the text. */
fun listRow(ctx: Context, text: String, lead: View? = null, onClick: (() -> Unit)? = null): LinearLayout =
    LinearLayout(ctx).apply {
        gravity = android.view.Gravity.CENTER_VERTICAL
        setPadding(8, 12, 8, 12)
        lead?.let(::addView)
        addView(TextView(ctx).apply { this.text = text; setPadding(12, 0, 12, 0) })
        onClick?.let { f -> setOnClickListener { f() } }
    }

/** Long-press menu: each label runs its action. */
fun View.menu(activity: AppCompatActivity, actions: () -> List<Pair<String, () -> Unit>>) = setOnLongClickListener {
    // The actions are built on each press, not when the menu is attached, so they reflect the
    // state at that moment.
    val list = actions()
    // An empty list shows nothing, yet the press is still consumed because the listener returns
    // true.
    if (list.isNotEmpty()) {
        AlertDialog.Builder(activity).setItems(list.map { it.first }.toTypedArray()) { _, i -> list[i].second() }.show()
    }
    true
}

object ServerDialogs {
    fun toast(activity: Context, text: String) = Toast.makeText(activity, text, Toast.LENGTH_LONG).show()

    /**
     * Stacks the views in the order given, with 48 px padding at the sides and 24 px on top.
     */
    private fun column(ctx: Context, vararg views: View) = LinearLayout(ctx).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(48, 24, 48, 0)
        views.forEach(::addView)
    }

    /**
     * The yes action is launched through ConfirmAction in lifecycleScope, so it keeps running
     * after the dialog closes; Cancel does nothing.
     */
    fun confirm(activity: AppCompatActivity, title: String, message: String, yesLabel: String, onYes: suspend () -> Unit) {
        AlertDialog.Builder(activity).setTitle(title).setMessage(message)
            .setPositiveButton(yesLabel) { _, _ -> activity.lifecycleScope.launch { ConfirmAction(onYes, activity)() } }
            .setNegativeButton("Cancel", null).show()
    }

    /**
     * The text is trimmed before promptSave gets it, so "  ops " arrives as "ops".
     */
    fun prompt(activity: AppCompatActivity, title: String, initial: String, onSave: suspend (String) -> Unit) {
        val input = EditText(activity).apply { setText(initial) }
        AlertDialog.Builder(activity).setTitle(title).setView(column(activity, input))
            .setPositiveButton(R.string.save) { _, _ ->
                activity.lifecycleScope.launch { promptSave(onSave, input.text.toString().trim(), activity) }
            }
            .setNegativeButton("Cancel", null).show()
    }

    /** An activity's GetContent launcher for images; register it while the activity is created. */
    class ImagePicker(activity: AppCompatActivity) {
        /**
         * Each pick replaces the callback, so only the latest caller gets the result.
         */
        private var callback: ((Uri) -> Unit)? = null
        /**
         * registerForActivityResult has to run before the activity is started, so the picker must
         * be built during creation; a null uri, when nothing is picked, calls nothing.
         */
        private val launcher = activity.registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            uri?.let { callback?.invoke(it) }
        }

        fun pick(cb: (Uri) -> Unit) {
            callback = cb
            launcher.launch("image/*")
        }
    }

    fun createServer(activity: AppCompatActivity, picker: ImagePicker, onCreated: (Server) -> Unit) {
        // One holder for the picked Uri is given to both the pick callback and the create action,
        // so they see the same object; it starts empty.
        val icon = Ref.ObjectRef<Uri>()
        val name = EditText(activity).apply { hint = "Server name" }
        val iconLabel = TextView(activity).apply { text = "No icon" }
        val pick = Button(activity).apply {
            text = "Pick icon"
            setOnClickListener { picker.pick(IconPickedCallback(icon, iconLabel, activity)) }
        }
        // Null here so that the listener set below, not the dialog, decides when the dialog
        // closes.
        val dialog = AlertDialog.Builder(activity).setTitle("New server").setView(column(activity, name, iconLabel, pick))
            .setPositiveButton("Create", null).setNegativeButton("Cancel", null).show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { button ->
            val n = name.text.toString().trim()
            // A blank name marks the field and keeps the dialog open without calling the server.
            if (n.isEmpty()) {
                name.error = "Enter a name"
                return@setOnClickListener
            }
            // Disabled first so a second tap can't start a second create while the first is
            // running.
            button.isEnabled = false
            activity.lifecycleScope.launch { CreateServerAction(n, icon, dialog, onCreated, button, activity)() }
        }
    }

    /**
     * The code goes through prompt, so it is trimmed, and onJoined runs only after joinServer
     * returns.
     */
    fun joinServer(activity: AppCompatActivity, onJoined: (Server) -> Unit) =
        prompt(activity, "Invite code", "") { onJoined(ApiClient.joinServer(it)) }

    /** The server dialog: icon, invite, channels and what the user's role allows. */
    fun openServer(activity: HomeActivity, server: Server) {
        val icon = ImageView(activity).apply { setImageResource(R.drawable.ic_invite) }
        val channels = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        val actions = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        val box = column(activity, icon, TextView(activity).apply { text = "Invite: ${server.invite}" }, channels, actions)
        val dialog = AlertDialog.Builder(activity).setTitle(server.name).setView(ScrollView(activity).apply { addView(box) })
            .setNegativeButton("Close", null).show()
        // Each call fetches the server, the user's role and the channels again, then redraws the
        // channel rows.
        fun reload(): Unit = run {
            activity.lifecycleScope.launch {
                runCatching {
                    // If the server is no longer in the user's list, first throws and the failure
                    // toast is shown.
                    val s = ApiClient.servers().first { it.id == server.id }
                    // A user missing from the member list gets a null role and counts as neither
                    // owner nor admin.
                    val role = ApiClient.members(s.id).firstOrNull { it.user.id == ApiClient.myId }?.role
                    val admin = role == "owner" || role == "admin"
                    val list = ApiClient.channels(s.id)
                    if (s.iconUrl.isNotEmpty()) Attachments.show(icon, s.iconUrl)
                    // Cleared first so repeated reloads don't stack duplicate rows.
                    channels.removeAllViews()
                    list.forEach { channels.addView(channelRow(activity, s, it, admin, ::reload)) }
                    // Buttons are added on the first successful load only; later reloads keep them
                    // as they are.
                    if (actions.childCount == 0) {
                        // Leaving or deleting closes this dialog and refreshes the home list.
                        val gone = { dialog.dismiss(); activity.refresh() }
                        // Non-admins start with no buttons; admins get the two channel creators
                        // and the icon changer, whose callback reloads both this dialog and the
                        // home list.
                        val buttons = if (!admin) mutableListOf() else mutableListOf<Pair<String, () -> Unit>>(
                            "New text channel" to CreateTextChannelAction(activity, s, ::reload),
                            "New voice channel" to CreateVoiceChannelAction(activity, s, ::reload),
                            "Change icon" to PickImageAction(activity.picker, activity, s) { reload(); activity.refresh() },
                        )
                        // The owner gets only Delete and every other member only Leave, so the
                        // button list is never empty.
                        buttons += if (s.ownerId == ApiClient.myId) "Delete server" to ConfirmDeleteServerAction(activity, s, gone)
                        else "Leave server" to ConfirmLeaveServerAction(activity, s, gone)
                        buttons.forEach { (label, f) -> actions.addView(Button(activity).apply { text = label; setOnClickListener { f() } }) }
                    }
                }.onFailure { toast(activity, it.message ?: "Couldn't load the server") }
            }
        }
        reload()
    }

    /** A text channel opens its chat, a voice channel its call; the owner and admins rename or delete it. */
    private fun channelRow(activity: HomeActivity, s: Server, c: Channel, admin: Boolean, reload: () -> Unit): View {
        val type = if (c.type == "voice") R.drawable.ic_voice_channel else R.drawable.ic_text_channel
        val row = listRow(activity, c.name, Icons.view(activity, type, 20, R.color.tb_muted)) {
            // A voice channel opens the call screen with a room code built from its id, so channel
            // 7 joins "voice-7"; any other type opens the chat with the channel id, server id and
            // name.
            activity.startActivity(
                if (c.type == "voice") Intent(activity, MainActivity::class.java).putExtra("nick", ApiClient.myNick).putExtra("code", "voice-${c.id}")
                else Intent(activity, ChannelChatActivity::class.java).putExtra("channelId", c.id).putExtra("serverId", s.id)
                    .putExtra("channelName", c.name))
        }
        // Only owners and admins get the rename and delete menu; each action is given reload.
        if (admin) row.menu(activity) {
            listOf(
                "Rename" to { prompt(activity, "Rename channel", c.name) { RenameChannelAction(c, reload)(it) } },
                "Delete" to { confirm(activity, "Delete #${c.name}?", "Its messages go too.", "Delete") { DeleteChannelAction(c, reload)() } },
            )
        }
        return row
    }

    fun createChannel(activity: AppCompatActivity, server: Server, type: String, onDone: () -> Unit) {
        val text = EditText(activity).apply { hint = "Channel name" }
        val group = RadioGroup(activity)
        // Ids are generated because RadioGroup.check and checkedRadioButtonId work by view id.
        val textBtn = RadioButton(activity).apply { this.text = "Text"; id = View.generateViewId() }
        val voiceBtn = RadioButton(activity).apply { this.text = "Voice"; id = View.generateViewId() }
        group.addView(textBtn)
        group.addView(voiceBtn)
        group.check(if (type == "voice") voiceBtn.id else textBtn.id)
        // Built with create() instead of show(), so the show listener is attached before the
        // dialog appears.
        val dialog = AlertDialog.Builder(activity).setTitle("New channel").setView(column(activity, text, group))
            .setPositiveButton("Create", null).setNegativeButton("Cancel", null).create()
        dialog.setOnShowListener(ServerDialogsShowListener(dialog, text, group, voiceBtn, activity, server, onDone))
        dialog.show()
    }

    /** The create button is wired here, so that a click no longer closes the dialog by itself. */
    fun onShowDialog(
        dialog: AlertDialog, text: EditText, group: RadioGroup, button: RadioButton, activity: AppCompatActivity,
        server: Server, onDone: () -> Unit, di: DialogInterface,
    ) {
        // Replacing the positive listener keeps the dialog open unless the create succeeds.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            .setOnClickListener(ServerDialogsClickListener(text, group, button, activity, server, dialog, onDone))
    }

    /** [button] is the voice choice: the channel is a voice channel when it is checked. */
    fun onConfirmClick(
        text: EditText, group: RadioGroup, button: RadioButton, activity: AppCompatActivity, server: Server,
        dialog: AlertDialog, onDone: () -> Unit, view: View,
    ) {
        val name = text.text.toString().trim()
        if (name.isEmpty()) {
            text.error = "Enter a name"
            return
        }
        // Anything but the voice button being checked gives "text".
        val type = if (group.checkedRadioButtonId == button.id) "voice" else "text"
        // Disabled during the request and enabled again only on failure, so a failed create can be
        // retried from the same dialog.
        view.isEnabled = false
        activity.lifecycleScope.launch {
            runCatching { ApiClient.createChannel(server.id, name, type) }
                .onSuccess { dialog.dismiss(); onDone() }
                .onFailure { view.isEnabled = true; toast(activity, it.message ?: "Couldn't create the channel") }
        }
    }
}
