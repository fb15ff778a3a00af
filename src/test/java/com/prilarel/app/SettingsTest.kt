/*
 * Checks the settings screen: the version and signed-in lines, saving and resetting the server
 * URL, and logging out to the login screen.
 */
package com.prilarel.app

import android.widget.EditText
import android.widget.TextView
import com.prilarel.app.net.ApiClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SettingsTest : AppTest() {
    @Test
    fun savesAndResetsTheServerShowsWhoAndLogsOut() {
        signUp("bob")
        val a = open(SettingsActivity::class.java)
        assertEquals("Version 2.6.0 (43)", a.findViewById<TextView>(R.id.settingsVersion)!!.text.toString())
        assertEquals("Signed in as bob", a.findViewById<TextView>(R.id.settingsWho)!!.text.toString())
        val url = a.findViewById<EditText>(R.id.serverUrl)!!
        assertEquals(server.url, url.text.toString())

        url.setText("http://127.0.0.1:9/ ")
        a.findViewById<TextView>(R.id.saveBtn)!!.performClick()
        assertEquals("http://127.0.0.1:9", ApiClient.serverUrl)
        a.findViewById<TextView>(R.id.resetBtn)!!.performClick()
        // Reset restores the built-in BASE_URL both in ApiClient and in the field.
        assertEquals(BuildConfig.BASE_URL, ApiClient.serverUrl)
        assertEquals(BuildConfig.BASE_URL, url.text.toString())

        a.findViewById<TextView>(R.id.logoutBtn)!!.performClick()
        assertFalse(ApiClient.signedIn)
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }
}
