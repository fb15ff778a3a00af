/*
 * Drives the direct and group chat screens against the stub chat server, with ann as the app's
 * user and bob as a second account making his own requests. friends() builds the shared starting
 * state both tests need. Each test then checks what the screen lists, what it refuses, and which
 * screen and extras a click starts.
 */
package com.prilarel.app

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import com.prilarel.app.databinding.ActivityChatBinding
import com.prilarel.app.databinding.ActivityGroupChatBinding
import com.prilarel.app.net.ApiClient
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class DirectAndGroupChatTest : AppTest() {
    /**
     * The friendship has to exist first, because the stub answers 403 to direct messages and to
     * group additions between people who are not friends.
     */
    private fun friends(): Other {
        signUp("ann")
        val bob = Other("bob")
        bob.call("POST", "/requests", JSONObject().put("nick", "ann"))
        runBlocking { ApiClient.answerRequest(bob.id, true) }
        return bob
    }

    @Test
    fun directChat() {
        val bob = friends()
        // With after=-1 the stub's poll returns at once with only the newest number, and sets
        // bob's lastSeen when it returns. That makes the stub count bob as online for 30 seconds,
        // which the dot check below relies on.
        bob.call("GET", "/events?after=-1")
        val a = open(ChatActivity::class.java, Intent().putExtra("friendId", bob.id).putExtra("friendNick", "bob"))
        val b = ActivityChatBinding.bind(a.root())
        waitFor("bob online") { (b.dot.background as ColorDrawable).color == tbColor(R.color.tb_online) }
        b.input.setText("hi bob")
        b.sendBtn.performClick()
        // The stub matches direct messages by the pair of ids, so bob's post to ann's id lands in
        // the same chat ann has open.
        bob.call("POST", "/messages/dm/${ApiClient.myId}", JSONObject().put("body", "hi ann"))
        waitFor("both messages") { b.messages.texts().containsAll(listOf("hi bob", "hi ann")) }
        b.callBtn.performClick()
        // The expected code puts the app user's id before bob's, e.g. dm-1-2 when ann has id 1 and
        // bob has id 2.
        assertEquals("dm-${ApiClient.myId}-${bob.id}", shadowOf(a).nextStartedActivity.getStringExtra("code"))
    }

    @Test
    fun groupChatAddsOnlyFriends() {
        val bob = friends()
        Other("cat")
        // The stub makes the creator of a group its only member.
        val g = runBlocking { ApiClient.createGroup("Team") }
        val a = open(GroupChatActivity::class.java, Intent().putExtra("groupId", g.id).putExtra("groupName", "Team"))
        val b = ActivityGroupChatBinding.bind(a.root())
        b.addMemberBtn.performClick()
        answer("cat")
        // cat exists but is not ann's friend, so the stub answers 403 with this text, which the
        // screen shows as a toast.
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "You can only add your friends" }
        b.addMemberBtn.performClick()
        answer("bob")
        waitFor("bob added") { "bob" in b.members.texts() }
        bob.call("POST", "/messages/group/${g.id}", JSONObject().put("body", "hello team"))
        waitFor("bob's message") { "hello team" in b.messages.texts() }
        b.members.click("bob")
        assertEquals(bob.id, shadowOf(a).nextStartedActivity.getLongExtra("friendId", 0))
    }
}
