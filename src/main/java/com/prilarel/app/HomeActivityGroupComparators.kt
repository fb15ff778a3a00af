/*
 * Orders Group values newest lastActivity first, and wraps any comparator to break its ties by
 * lowercased name.
 */
package com.prilarel.app

import com.prilarel.app.net.Group

import java.util.Comparator

import kotlin.comparisons.compareValues

/** Latest activity first. */
internal class GroupLastActivityDescending : Comparator<Group> {
    override fun compare(a: Group, b: Group): Int =
        compareValues(b.lastActivity, a.lastActivity)
}

internal class GroupNameThenBy(
    private val thisThenBy: Comparator<Group>,
) : Comparator<Group> {
    /**
     * Names that differ only by case still tie, so their relative order rests on the sort itself.
     */
    override fun compare(a: Group, b: Group): Int =
        thisThenBy.thenBy { it.name.lowercase() }.compare(a, b)
}
