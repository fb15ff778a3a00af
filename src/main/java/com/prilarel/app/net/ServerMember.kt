package com.prilarel.app.net

/** Участник сервера со своей ролью. */
data class ServerMember(val user: User, val role: String)
