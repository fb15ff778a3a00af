package com.prilarel.app.net

/** One message of any conversation (channel, group or direct); reactions map an emoji to who reacted. */
data class ChannelMessage(
    val id: Long,
    val senderId: Long,
    val body: String,
    val createdAt: Long,
    val editedAt: Long?,
    val replyTo: Long?,
    val attachment: String?,
    val reactions: Map<String, List<Long>>,
)
