package com.prilarel.app.net

/** Версия и протокол сервера. */
data class ServerVersion(
    val name: String,
    val version: String,
    val protocol: Int,
    val openRegistration: Boolean? = null,
) {
    /** Единственный признак совместимости — число протокола (поддерживается протокол 2). */
    val compatible: Boolean
        get() = protocol == 2
}
