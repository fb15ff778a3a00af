/*
 * Shows the stored server address with save and reset, the build's version name and code, and the
 * signed-in nick, and logs out by clearing the session and restarting at the login screen.
 */
package com.prilarel.app

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.prilarel.app.net.ApiClient

/** The server URL, the app's version, who is signed in, and log out. */
class SettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        val url = findViewById<EditText>(R.id.serverUrl)!!
        url.setText(ApiClient.serverUrl)
        findViewById<View>(R.id.saveBtn)!!.setOnClickListener {
            // The setter trims the text and strips trailing slashes before storing it; the field
            // keeps showing what was typed.
            ApiClient.serverUrl = url.text.toString()
            toast("Saved")
        }
        findViewById<View>(R.id.resetBtn)!!.setOnClickListener {
            // With the stored value removed, serverUrl falls back to the build's default, which is
            // then shown in the field.
            ApiClient.resetServerUrl()
            url.setText(ApiClient.serverUrl)
        }
        findViewById<TextView>(R.id.settingsVersion)!!.text = "Version ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})"
        findViewById<TextView>(R.id.settingsWho)!!.text =
            if (ApiClient.signedIn) "Signed in as ${ApiClient.myNick}" else "Not signed in"
        findViewById<View>(R.id.logoutBtn)!!.apply {
            visibility = if (ApiClient.signedIn) View.VISIBLE else View.GONE
            setOnClickListener {
                ApiClient.logout()
                // NEW_TASK with CLEAR_TASK empties the task, so back can't return to screens of
                // the old session.
                startActivity(Intent(this@SettingsActivity, LoginActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                finish()
            }
        }
    }
}
