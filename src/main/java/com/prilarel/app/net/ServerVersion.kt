package com.prilarel.app.net

import com.prilarel.app.BuildConfig

/** Версия и протокол сервера. */
data class ServerVersion(
    val name: String,
    val version: String,
    val protocol: Int,
    val openRegistration: Boolean? = null,
) {
    /** Единственный признак совместимости — число протокола (поддерживается протокол 2). */
    val compatible: Boolean
        get() = protocol == BuildConfig.PROTOCOL
}
