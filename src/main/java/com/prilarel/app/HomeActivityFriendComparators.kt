/*
 * Orders Friend values newest lastActivity first, and wraps any comparator to break its ties by
 * lowercased nick.
 */
package com.prilarel.app

import com.prilarel.app.net.Friend

import java.util.Comparator

import kotlin.comparisons.compareValues

/** Latest activity first. */
internal class FriendLastActivityDescending : Comparator<Friend> {
    /**
     * Arguments are swapped to reverse the order; compareValues puts null first when ascending, so
     * a null lastActivity lands last.
     */
    override fun compare(a: Friend, b: Friend): Int =
        compareValues(b.lastActivity, a.lastActivity)
}

internal class FriendNickThenBy(
    private val thisThenBy: Comparator<Friend>,
) : Comparator<Friend> {
    override fun compare(a: Friend, b: Friend): Int =
        thisThenBy.thenBy { it.user.nick.lowercase() }.compare(a, b)
}
