/*
 * A group conversation's id, name and last activity.
 */
package com.prilarel.app.net

data class Group(val id: Long, val name: String, val lastActivity: Long)
