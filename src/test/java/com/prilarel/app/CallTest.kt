/*
 * Drives two call screens against one stub server: ann hosts, a second screen joins as cat with
 * her call code, and the test checks the video tiles, the mic toggle, the reconnect grace period
 * and leaving.
 */
package com.prilarel.app

import android.content.Intent
import android.os.Looper
import com.prilarel.app.databinding.ActivityMainBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.webrtc.PeerConnection.PeerConnectionState
import java.time.Duration

class CallTest : AppTest() {
    @Test
    fun twoPeersSeeEachOtherThenOneDropsAndOneLeaves() {
        signUp("ann")
        val a = open(MainActivity::class.java)
        val b = ActivityMainBinding.bind(a.root())
        // Tapping with an empty nick only shows the enter-nickname status.
        b.nickBtn.performClick()
        assertEquals(a.getString(R.string.enter_nickname), b.status.text.toString())
        b.nickInput.setText("ann")
        b.nickBtn.performClick()
        b.hostBtn.performClick()
        waitFor("the call") { b.status.text == a.getString(R.string.nobody_else) }
        val c = open(MainActivity::class.java, Intent().putExtra("nick", "cat").putExtra("code", b.callCode.text.toString()))
        val d = ActivityMainBinding.bind(c.root())
        waitFor("each other's video") { "cat" in b.videoGrid.texts() && "ann" in d.videoGrid.texts() }
        waitFor("connected") { b.status.text == a.getString(R.string.connected) }
        b.micBtn.performClick()
        assertEquals(R.drawable.ic_mic_off, shadowOf(b.micBtn.drawable).createdFromResId)

        // The tag of the first row in ann's volume list is used as the peer key for feeding states
        // to the engine directly.
        val cat = b.volumes.getChildAt(0).tag as String
        a.engine!!.onState(cat, PeerConnectionState.DISCONNECTED)
        assertEquals(listOf("ann", "cat (reconnecting…)"), b.videoGrid.texts())
        // A reconnect just under DROP_GRACE_MS after the drop keeps cat's tile and drops the
        // reconnecting mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DROP_GRACE_MS - 100))
        a.engine!!.onState(cat, PeerConnectionState.CONNECTED)
        assertEquals(listOf("ann", "cat"), b.videoGrid.texts())
        a.engine!!.onState(cat, PeerConnectionState.FAILED)
        // After FAILED and a full grace period the tile is removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DROP_GRACE_MS))
        assertEquals(listOf("ann"), b.videoGrid.texts())

        // cat leaves: its screen finishes at once, and its grid is expected to lose ann's tile.
        d.leaveBtn.performClick()
        assertEquals(true, c.isFinishing)
        waitFor("ann's tile gone") { "ann" !in d.videoGrid.texts() }
    }
}
