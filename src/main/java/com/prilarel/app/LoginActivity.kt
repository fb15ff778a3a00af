/*
 * Signs in or registers against the server URL from settings, or goes straight home when ApiClient
 * already reports a session. On each resume it shows the URL and disables submit until a version
 * check succeeds; an incompatible protocol or an unreachable server keeps it disabled and shows an
 * error. When the server reports closed registration the mode toggle is hidden and sign-in mode is
 * forced.
 */
package com.prilarel.app

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.prilarel.app.databinding.ActivityLoginBinding
import com.prilarel.app.net.ApiClient
import kotlinx.coroutines.launch

/** Sign in or create an account on the server of the settings; a kept session goes straight home. */
class LoginActivity : AppCompatActivity() {
    private lateinit var b: ActivityLoginBinding
    private var registering = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With a session this returns before the binding is inflated, which is why onResume checks
        // that b is initialized.
        if (ApiClient.signedIn) return home()
        b = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(b.root)
        b.toggle.setOnClickListener { registering = !registering; showMode() }
        b.settingsLink.setOnClickListener { startActivity(Intent(this, SettingsActivity::class.java)) }
        b.submit.setOnClickListener { submit() }
    }

    override fun onResume() {
        super.onResume()
        if (!::b.isInitialized) return
        val url = ApiClient.serverUrl
        b.serverLabel.text = url
        b.submit.isEnabled = false
        lifecycleScope.launch {
            runCatching { ApiClient.version() }.onSuccess { v ->
                b.serverLabel.text = "$url · ${v.name} ${v.version}"
                if (!v.compatible) {
                    return@onSuccess error("This server speaks protocol ${v.protocol}; this app needs ${BuildConfig.PROTOCOL}.")
                }
                b.submit.isEnabled = true
                // Only an explicit false closes registration; a null value leaves the toggle
                // shown.
                val closed = v.openRegistration == false
                b.toggle.visibility = if (closed) View.GONE else View.VISIBLE
                if (closed) {
                    registering = false
                    b.providerNote.setText(R.string.registration_closed)
                }
                // showMode also hides any earlier error text.
                showMode()
            }.onFailure { error("Can't reach the server: ${it.message}") }
        }
    }

    private fun showMode() {
        b.authTitle.setText(if (registering) R.string.create_account else R.string.sign_in)
        b.submit.setText(if (registering) R.string.register else R.string.log_in)
        b.toggle.setText(if (registering) R.string.have_account else R.string.need_account)
        b.error.visibility = View.GONE
    }

    private fun error(text: String) {
        b.error.text = text
        b.error.visibility = View.VISIBLE
    }

    private fun submit() {
        val nick = b.nick.text.toString().trim()
        val password = b.password.text.toString()
        // Empty fields stop here without a request; the nick is trimmed but the password is used
        // as typed.
        if (nick.isEmpty() || password.isEmpty()) return error("Enter a nickname and a password.")
        b.submit.isEnabled = false
        lifecycleScope.launch {
            runCatching { ApiClient.signIn(nick, password, registering) }
                .onSuccess { home() }
                .onFailure { error(it.message ?: "That didn't work") }
            // Re-enabled after both outcomes; on success home has already called finish.
            b.submit.isEnabled = true
        }
    }

    private fun home() {
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }
}
