/*
 * Checks the login screen against the stub server: the form's own check, registering, a wrong
 * password, and how the screen reacts to the server's /version answer. screen() can swap in
 * another stub server, and it waits until the version label has loaded, so each test starts from a
 * screen that has already heard from the server.
 */
package com.prilarel.app

import android.view.View
import chatserver.ChatServer
import com.prilarel.app.databinding.ActivityLoginBinding
import com.prilarel.app.net.ApiClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class LoginTest : AppTest() {
    /** The login screen, once it shows the server's version (of [other], when given, instead). */
    private fun screen(other: ChatServer? = null): ActivityLoginBinding {
        // The old server is stopped and ApiClient is pointed at the new one before the screen
        // opens. This way the /version answer the label waits for comes from the new server.
        other?.let { server.stop(); server = it.start(); ApiClient.serverUrl = it.url }
        val b = ActivityLoginBinding.bind(open(LoginActivity::class.java).root())
        // The stub's /version gives the name "stub chat server" and version "1.0".
        waitFor("the server label") { b.serverLabel.text.contains("· stub chat server 1.0") }
        return b
    }

    @Test
    fun createAccountThenSignInWithWrongPassword() {
        var b = screen()
        b.submit.performClick()
        // This message differs from the stub's and is asserted without waiting, so it comes from
        // the screen itself.
        assertEquals("Enter a nickname and a password.", b.error.text.toString())
        b.toggle.performClick()
        assertEquals("Register", b.submit.text.toString())
        b.nick.setText("ann")
        b.password.setText("secret")
        b.submit.performClick()
        waitFor("the home screen") { shadowOf(b.root.context as LoginActivity).nextStartedActivity.component!!.className == HomeActivity::class.java.name }
        assertTrue(ApiClient.signedIn)

        ApiClient.logout()
        b = screen()
        b.nick.setText("ann")
        b.password.setText("wrong")
        b.submit.performClick()
        // The stub's /login answers 401 with this text when no account matches both the nick and
        // the password.
        waitFor("the error") { b.error.text.toString() == "Wrong nick or password" }
        assertFalse(ApiClient.signedIn)
    }

    @Test
    fun refusesAnIncompatibleServerAndHidesClosedRegistration() {
        // This stub reports protocol 3 in /version. The app needs 2, so it shows this error and
        // disables submit.
        var b = screen(ChatServer(protocol = 3))
        assertEquals("This server speaks protocol 3; this app needs 2.", b.error.text.toString())
        assertFalse(b.submit.isEnabled)
        // With openRegistration false, the stub's /version says so, and the screen hides the
        // register toggle.
        b = screen(ChatServer(openRegistration = false))
        assertEquals(View.GONE, b.toggle.visibility)
        assertEquals(App.ctx.getString(R.string.registration_closed), b.providerNote.text.toString())
    }
}
