/*
 * Checks the home screen's friend, request and group lists against the stub server, and the
 * comparators that order them. The first test walks one friendship through a request, acceptance,
 * removal, and a second request accepted from the screen. a.refresh() follows each change bob
 * makes through his own calls, before the list is awaited.
 */
package com.prilarel.app

import com.prilarel.app.databinding.ActivityHomeBinding
import com.prilarel.app.net.ApiClient
import com.prilarel.app.net.Friend
import com.prilarel.app.net.Group
import com.prilarel.app.net.User
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class HomeTest : AppTest() {
    @Test
    fun friendsRequestsAndRemoval() {
        signUp("ann")
        val bob = Other("bob")
        val a = open(HomeActivity::class.java)
        val b = ActivityHomeBinding.bind(a.root())
        assertEquals("ann", b.meNick.text.toString())

        b.addFriendBtn.performClick()
        answer("zed")
        // zed has no account, so the stub's nick lookup fails with 404 and this text.
        waitFor("the server's error") { ShadowToast.getTextOfLatestToast() == "No user called zed" }
        b.addFriendBtn.performClick()
        answer("bob")
        waitFor("the request") { ShadowToast.getTextOfLatestToast() == "Request sent to bob" }
        // Bob accepts ann's pending request directly, and the stub records a friendship keyed by
        // both ids.
        bob.call("POST", "/requests/${ApiClient.myId}", JSONObject().put("accept", true))
        a.refresh()
        waitFor("bob as a friend") { "bob" in b.friends.texts() }

        b.friends.click("bob")
        val chat = shadowOf(a).nextStartedActivity
        assertEquals(bob.id, chat.getLongExtra("friendId", 0))
        b.friends.longClick("bob")
        pick("Remove")
        waitFor("bob removed") { "bob" !in b.friends.texts() }

        // After the removal the stub no longer counts them as friends, so a new request from bob
        // is allowed and shows up in ann's requests.
        bob.call("POST", "/requests", JSONObject().put("nick", "ann"))
        a.refresh()
        waitFor("the request") { "bob" in b.requests.texts() }
        b.requests.click(a.getString(R.string.accept))
        // Accepting on the screen must both add bob to the friends and empty the request list.
        waitFor("bob accepted") { "bob" in b.friends.texts() && b.requests.childCount == 0 }
    }

    @Test
    fun newGroupIsListedAndOpens() {
        signUp("ann")
        val a = open(HomeActivity::class.java)
        val b = ActivityHomeBinding.bind(a.root())
        b.newGroupBtn.performClick()
        answer("Team")
        waitFor("the group") { "Team" in b.groups.texts() }
        // Creating a group is expected to open its chat at once, so the first started activity
        // carries the name before the list is clicked.
        assertEquals("Team", shadowOf(a).nextStartedActivity.getStringExtra("groupName"))
        b.groups.click("Team")
        assertEquals(GroupChatActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun newerActivityFirstThenNameIgnoringCase() {
        fun f(nick: String, at: Long) = Friend(User(0, nick), false, at)
        val friends = listOf(f("bob", 1), f("Cat", 2), f("al", 1), f("Bea", 1))
        // Worked order: Cat has the newest activity (2) and comes first. The three friends at 1
        // then sort by nick ignoring case: al, Bea, bob. For groups, c at 9 comes first, then A
        // and b at 5 sorted by name.
        assertEquals(listOf("Cat", "al", "Bea", "bob"),
            friends.sortedWith(FriendNickThenBy(FriendLastActivityDescending())).map { it.user.nick })
        val groups = listOf(Group(1, "b", 5), Group(2, "A", 5), Group(3, "c", 9))
        assertEquals(listOf("c", "A", "b"), groups.sortedWith(GroupNameThenBy(GroupLastActivityDescending())).map { it.name })
    }
}
