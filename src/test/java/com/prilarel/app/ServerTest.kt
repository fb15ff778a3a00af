/*
 * Checks server management from the home screen against the stub. It covers creating a server with
 * an icon picked from a faked content URI; adding, renaming and deleting channels in the server
 * dialog; joining another user's server by invite; the stub's admin rule; and the owner's delete.
 * Dialogs are read through dialog() and the texts of their decor views. Each step waits for the
 * dialog or list to change before the next one.
 */
package com.prilarel.app

import android.content.Intent
import android.net.Uri
import com.prilarel.app.databinding.ActivityHomeBinding
import com.prilarel.app.net.ApiClient
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream

class ServerTest : AppTest() {
    /**
     * Registers three bytes under a content URI and answers the picker the screen started with
     * RESULT_OK and that URI. It must follow the click that starts the picker, since it reads the
     * next activity started for a result.
     */
    private fun pickImage(a: HomeActivity) {
        val uri = Uri.parse("content://images/icon.png")
        shadowOf(a.contentResolver).registerInputStream(uri, ByteArrayInputStream(byteArrayOf(1, 2, 3)))
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK, Intent().setData(uri))
    }

    @Test
    fun createWithIconThenManageChannels() {
        signUp("ann")
        val a = open(HomeActivity::class.java)
        val b = ActivityHomeBinding.bind(a.root())
        b.newServerBtn.performClick()
        dialog().window!!.decorView.click("Pick icon")
        pickImage(a)
        assertTrue("Icon: icon.png" in dialog().window!!.decorView.texts())
        answer("Den")
        waitFor("the server dialog") { "Delete server" in dialog().window!!.decorView.texts() }
        // Once an icon is stored, the stub gives the server an iconUrl with a version parameter.
        // Without an icon, iconUrl is empty.
        assertTrue(ApiClient.run { runBlocking { servers() } }.single().iconUrl.isNotEmpty())
        val box = dialog().window!!.decorView

        box.click("New text channel")
        // An empty name keeps the prompt showing, and the same prompt takes the next answer.
        answer("")
        assertTrue(dialog().isShowing)
        answer("general")
        waitFor("the channel") { "general" in box.texts() }
        box.click("New voice channel")
        answer("talk")
        waitFor("the voice channel") { "talk" in box.texts() }
        box.longClick("general")
        pick("Rename")
        answer("chat")
        waitFor("the rename") { "chat" in box.texts() }
        box.longClick("talk")
        pick("Delete")
        // Deleting asks for confirmation first, and the positive button confirms it.
        dialog().getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the delete") { "talk" !in box.texts() }
        box.click("chat")
        assertEquals("chat", shadowOf(a).nextStartedActivity.getStringExtra("channelName"))
    }

    @Test
    fun joinByInviteMemberRulesAndOwnerDelete() {
        signUp("ann")
        val bob = Other("bob")
        // Bob creates the server and a text channel himself, so he is the owner, and ann can only
        // join as a plain member.
        val s = bob.call("POST", "/servers", JSONObject().put("name", "Bobs")) as JSONObject
        val ch = bob.call("POST", "/servers/${s.getLong("id")}/channels", JSONObject().put("name", "x").put("type", "text")) as JSONObject
        val a = open(HomeActivity::class.java)
        val b = ActivityHomeBinding.bind(a.root())
        b.joinServerBtn.performClick()
        answer("nope")
        waitFor("the error") { ShadowToast.getTextOfLatestToast() == "No server has that invite" }
        b.joinServerBtn.performClick()
        answer(s.getString("invite"))
        waitFor("the joined server") { "Bobs" in b.servers.texts() && "x" in dialog().window!!.decorView.texts() }
        // The stub lets only owners and admins delete channels, so ann, a member, gets 403 with
        // this message.
        val refused = runCatching { runBlocking { ApiClient.deleteChannel(ch.getLong("id")) } }
        assertEquals("Only the owner or an admin can do that", refused.exceptionOrNull()?.message)

        // The owner's delete removes the server and its channels, then sends a server event to
        // every member, ann included.
        bob.call("DELETE", "/servers/${s.getLong("id")}")
        a.refresh()
        waitFor("the server gone") { "Bobs" !in b.servers.texts() }
        assertEquals(0, (bob.call("GET", "/servers") as JSONArray).length())
    }
}
