package com.prilarel.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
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
        ApiClient.serverUrl = server.url
    }

    @After
    fun stopServer() = server.stop()

    /** Runs the main looper until [cond] holds. */
    fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!runCatching(cond).getOrDefault(false)) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(cls, intent.setClass(App.ctx, cls)).setup().get()

    /** Signs the app in as a new account. */
    fun signUp(nick: String) = runBlocking { ApiClient.signIn(nick, "pw", true) }

    fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /** Finds the view under this one whose text is [text]. */
    fun View.find(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(text) }
        else -> null
    }

    fun Activity.root(): View = (findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)

    fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** Another user of the same server, talking to it directly. */
    inner class Other(nick: String) {
        private val token: String
        val id: Long

        init {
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
            return if (text.startsWith("[")) org.json.JSONArray(text) else JSONObject(text)
        }
    }
}
