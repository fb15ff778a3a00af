package com.prilarel.app.net

/** A channel of a server; type is "text" or "voice". */
data class Channel(val id: Long, val serverId: Long, val name: String, val type: String)
