/*
 * Holds a remote participant's id together with the nickname it joined under.
 */
package com.prilarel.app

data class RemotePeer(val id: String, val nick: String)
