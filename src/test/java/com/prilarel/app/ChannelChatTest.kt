/*
 * Covers a channel chat end to end: ann owns a server with a text channel, bob joins with the
 * invite and posts over HTTP, and the test drives sending, replying, reacting, editing, deleting
 * and an image upload, then checks that deleting the channel closes the screen.
 */
package com.prilarel.app

import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import com.prilarel.app.databinding.ActivityGroupChatBinding
import com.prilarel.app.net.ApiClient
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream

class ChannelChatTest : AppTest() {
    @Test
    fun chatInAChannelWithASecondMember() {
        signUp("ann")
        val s = runBlocking { ApiClient.createServer("Den") }
        val c = runBlocking { ApiClient.createChannel(s.id, "general", "text") }
        val bob = Other("bob")
        bob.call("POST", "/servers/join", JSONObject().put("invite", s.invite))
        val a = open(ChannelChatActivity::class.java,
            Intent().putExtra("channelId", c.id).putExtra("serverId", s.id).putExtra("channelName", "general"))
        val b = ActivityGroupChatBinding.bind(a.root())
        assertEquals("#general", b.groupName.text.toString())
        // Members are listed as nick and role, owner first in this case.
        waitFor("the members") { b.members.texts() == listOf("ann · owner", "bob · member") }

        b.input.setText("hi")
        b.sendBtn.performClick()
        waitFor("my message") { "hi" in b.messages.texts() }
        bob.call("POST", "/messages/channel/${c.id}", JSONObject().put("body", "hey ann"))
        waitFor("bob's message through the event poll") { "hey ann" in b.messages.texts() }
        val hi = runBlocking { ApiClient.history("channel", c.id) }.first { it.body == "hi" }
        // An edit by someone other than the author is refused by the server with this error text.
        val refused = bob.call("PUT", "/messages/channel/${hi.id}", JSONObject().put("body", "x"))
        assertEquals("Only the author can edit a message", (refused as JSONObject).getString("error"))

        // A long press on a message's text opens its menu; pick then chooses the entry.
        b.messages.longClick("hey ann")
        pick("Reply")
        assertEquals("bob: hey ann", b.replyBarText.text.toString())
        b.input.setText("yo")
        b.sendBtn.performClick()
        waitFor("the reply") { "↪ bob: hey ann" in b.messages.texts() && "yo" in b.messages.texts() }

        b.messages.longClick("hey ann")
        pick("React 👍")
        waitFor("the reaction") { "👍 1" in b.messages.texts() }
        b.messages.longClick("hi")
        pick("Edit")
        answer("hello")
        waitFor("the edit") { "hello (edited)" in b.messages.texts() }
        b.messages.longClick("hello (edited)")
        pick("Delete")
        waitFor("the delete") { "(deleted)" in b.messages.texts() }

        val uri = Uri.parse("content://images/cat.png")
        // The content resolver is primed to return three bytes for this uri, which the chat reads
        // as the picked image.
        shadowOf(a.contentResolver).registerInputStream(uri, ByteArrayInputStream(byteArrayOf(1, 2, 3)))
        b.imgBtn.performClick()
        // The GetContent request started by the image button is answered with the uri, as if the
        // user had picked it.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK, Intent().setData(uri))
        waitFor("the image") { b.messages.all<ImageView>().isNotEmpty() }

        // Deleting the channel behind the open chat is expected to finish the screen and show this
        // toast.
        runBlocking { ApiClient.deleteChannel(c.id) }
        waitFor("the chat to close") { a.isFinishing }
        assertEquals("That channel is gone, or you're no longer in the server.", ShadowToast.getTextOfLatestToast())
    }
}
