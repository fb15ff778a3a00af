/*
 * Holds a user's id, nickname and avatar URL as one immutable value.
 */
package com.prilarel.app.net

/**
 * Equality and hashing compare all three fields, avatarUrl included.
 */
data class User(
    val id: Long,
    val nick: String,
    val avatarUrl: String = "",
)
