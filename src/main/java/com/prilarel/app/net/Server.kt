package com.prilarel.app.net

/** A server the user belongs to; invite is the code others join it with. */
data class Server(val id: Long, val name: String, val ownerId: Long, val iconUrl: String, val invite: String)
