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
    @Test
    fun createAccountThenSignInWithWrongPassword() {
        var a = open(LoginActivity::class.java)
        val b = ActivityLoginBinding.bind(a.root())
        waitFor("the server label") { b.serverLabel.text.contains("stub chat server 1.0") && b.submit.isEnabled }
        b.submit.performClick()
        assertEquals("Enter a nickname and a password.", b.error.text.toString())

        b.toggle.performClick()
        assertEquals(a.getString(R.string.register), b.submit.text.toString())
        b.nick.setText("ann")
        b.password.setText("secret")
        b.submit.performClick()
        waitFor("the home screen") { shadowOf(a).nextStartedActivity?.component?.className == HomeActivity::class.java.name }
        assertTrue(ApiClient.signedIn)

        ApiClient.logout()
        a = open(LoginActivity::class.java)
        val c = ActivityLoginBinding.bind(a.root())
        waitFor("the server label") { c.submit.isEnabled }
        c.nick.setText("ann")
        c.password.setText("wrong")
        c.submit.performClick()
        waitFor("the error") { c.error.text.toString() == "Wrong nick or password" }
        assertFalse(ApiClient.signedIn)
    }

    @Test
    fun refusesAnIncompatibleServerAndHidesClosedRegistration() {
        server.stop()
        server = ChatServer(openRegistration = false, protocol = 3).start()
        ApiClient.serverUrl = server.url
        val a = open(LoginActivity::class.java)
        val b = ActivityLoginBinding.bind(a.root())
        waitFor("the refusal") { b.error.text.contains("protocol 3") }
        assertFalse(b.submit.isEnabled)

        server.stop()
        server = ChatServer(openRegistration = false).start()
        ApiClient.serverUrl = server.url
        val c = open(LoginActivity::class.java)
        val d = ActivityLoginBinding.bind(c.root())
        waitFor("the version") { d.submit.isEnabled }
        assertEquals(View.GONE, d.toggle.visibility)
        assertEquals(c.getString(R.string.registration_closed), d.providerNote.text.toString())
    }
}
