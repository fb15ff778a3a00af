/*
 * Gives app tests a fresh ChatServer for each test, started before and stopped after, plus helpers
 * to drive screens: waitFor runs the main looper until a condition holds, view search finds views
 * by text, clicks climb to the parent that listens, and dialog helpers work on the latest dialog.
 * Other registers a second account and calls the server over HTTP directly, outside the app's
 * session.
 */
package com.prilarel.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import chatserver.ChatServer
import com.prilarel.app.net.ApiClient
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

/** Runs each test against its own in-process stub server, with the server-URL setting pointed at it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: ChatServer

    @Before
    fun startServer() {
        server = ChatServer().start()
        // Pointing the stored setting at the stub means every ApiClient call in the test reaches
        // it.
        ApiClient.serverUrl = server.url
    }

    @After
    fun stopServer() = server.stop()

    /** Runs the main looper until [cond] holds. */
    fun waitFor(what: String, cond: () -> Boolean) {
        // Polls every 20 ms for up to ten seconds; a cond that throws counts as false, so it may
        // look for views that don't exist yet.
        val end = System.currentTimeMillis() + 10_000
        while (!runCatching(cond).getOrDefault(false)) {
            // Idling the main looper runs posted work, such as coroutine steps resumed on the main
            // thread.
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /**
     * setup() takes the activity through create, start and resume before it is returned.
     */
    fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(cls, intent.setClass(App.ctx, cls)).setup().get()

    /** Signs the app in as a new account. */
    fun signUp(nick: String) = runBlocking { ApiClient.signIn(nick, "pw", true) }

    /**
     * Pre-order: the view itself, then each child's subtree in child order.
     */
    fun View.tree(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).tree() } } ?: emptyList())

    fun View.texts() = tree().filterIsInstance<TextView>().map { it.text.toString() }

    /** The views under this one whose text is [text] (or, with no text, all of type [T]). */
    inline fun <reified T : View> View.all(text: String? = null) =
        tree().filterIsInstance<T>().filter { text == null || (it as? TextView)?.text.toString() == text }

    /**
     * Climbs from the matched view to the first ancestor with a click listener, since listRow puts
     * the listener on the row, not on its text.
     */
    fun View.click(text: String) = all<View>(text).first().let { v -> generateSequence(v) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick() }
    /**
     * The same climb, stopping at the first long-clickable view, where a long-click listener such
     * as menu's sits.
     */
    fun View.longClick(text: String) = all<View>(text).first().let { v -> generateSequence(v) { it.parent as? View }.first { it.isLongClickable }.performLongClick() }

    fun Activity.root(): View = (findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)

    fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** Types [text] into the latest dialog's field and presses its positive button. */
    fun answer(text: String) = dialog().run {
        // Idles first so pending main-thread work, such as showing the dialog, has run.
        shadowOf(Looper.getMainLooper()).idle()
        window!!.decorView.all<EditText>()[0].setText(text)
        getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    /** Picks [label] in the latest dialog's list. */
    fun pick(label: String) = dialog().listView.run {
        // Picks the index whose adapter item equals label; first throws if none does.
        performItemClick(null, (0 until adapter.count).first { adapter.getItem(it) == label }, 0)
    }

    /** Another user of the same server, talking to it directly. */
    inner class Other(nick: String) {
        private val token: String
        val id: Long

        init {
            // auth is null here because token is set only after this call returns.
            val o = call("POST", "/register", JSONObject().put("nick", nick).put("password", "pw"), null) as JSONObject
            token = o.getString("token")
            id = o.getJSONObject("user").getLong("id")
        }

        fun call(method: String, path: String, body: JSONObject? = null, auth: String? = token): Any {
            val c = URL(server.url + path).openConnection() as HttpURLConnection
            c.requestMethod = method
            auth?.let { c.setRequestProperty("Authorization", "Bearer $it") }
            if (body != null) c.apply { doOutput = true }.outputStream.use { it.write(body.toString().toByteArray()) }
            val text = (if (c.responseCode < 400) c.inputStream else c.errorStream).use { String(it.readBytes()) }
            // Error answers are parsed too, so a refusal comes back as its JSON error object.
            return if (text.startsWith("[")) org.json.JSONArray(text) else JSONObject(text)
        }
    }
}
