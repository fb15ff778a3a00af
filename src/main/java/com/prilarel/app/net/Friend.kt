/*
 * A friend's user, whether they are online, and their last activity.
 */
package com.prilarel.app.net

data class Friend(val user: User, val online: Boolean, val lastActivity: Long)
