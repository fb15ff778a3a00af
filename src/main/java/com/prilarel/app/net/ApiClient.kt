/*
 * Wraps the chat server's HTTP API in suspend calls that turn JSON answers into the net data
 * classes. Each call goes through http, which adds the stored bearer token; obj and list parse the
 * body as an object or an array, and small mappers build User, Server, Channel, Group and
 * ChannelMessage values. signIn writes the session into preferences and logout removes it, so
 * later requests carry the token or go without it. listen keeps polling the event endpoint,
 * advancing its sequence number after each batch.
 */
package com.prilarel.app.net

import android.content.Context
import com.prilarel.app.App
import com.prilarel.app.BuildConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * The chat server's client: the server URL and the session live in SharedPreferences; every call
 * runs on Dispatchers.IO, and an answer that is not 2xx throws with the server's `error` text.
 */
object ApiClient {
    /**
     * Looked up again on every use, so each read and write goes to the current preferences.
     */
    private val prefs get() = App.ctx.getSharedPreferences("api", Context.MODE_PRIVATE)

    var serverUrl: String
        get() = prefs.getString("server", null) ?: BuildConfig.BASE_URL
        set(url) = prefs.edit().putString("server", url.trim().trimEnd('/')).apply()

    fun resetServerUrl() = prefs.edit().remove("server").apply()

    /**
     * Only checks that a token is stored, not that it is still valid.
     */
    val signedIn get() = prefs.contains("token")
    /**
     * 0 when signed out.
     */
    val myId get() = prefs.getLong("userId", 0)
    val myNick get() = prefs.getString("nick", "")!!

    fun logout() = prefs.edit().remove("token").remove("userId").remove("nick").apply()

    /** One exchange: [body] goes out as JSON, or as raw bytes; the answer's bytes come back. */
    suspend fun http(method: String, path: String, body: Any? = null): ByteArray = withContext(Dispatchers.IO) {
        // serverUrl and path are joined unchanged, so each path here starts with a slash.
        val c = URL(serverUrl + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.connectTimeout = 10_000
        c.readTimeout = 60_000
        // With no stored token the request goes out without an Authorization header, as login and
        // register need.
        prefs.getString("token", null)?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        if (body != null) {
            c.doOutput = true
            // A ByteArray is sent unchanged, as for uploads and icons; anything else, such as a
            // JSONObject, is sent as its toString text.
            c.outputStream.use { it.write(if (body is ByteArray) body else body.toString().toByteArray()) }
        }
        val code = c.responseCode
        // Codes below 400 read the body, others the error stream, which can be null; a missing
        // body becomes an empty array.
        val data = (if (code < 400) c.inputStream else c.errorStream)?.use { it.readBytes() } ?: ByteArray(0)
        if (code !in 200..299) {
            // A 3xx answer is read as a body but still throws. The message is the JSON error
            // field, or for example "HTTP 502" when the body is not JSON or lacks that field.
            throw IOException(runCatching { JSONObject(String(data)).getString("error") }.getOrElse { "HTTP $code" })
        }
        data
    }

    /**
     * An empty body becomes {}, so calls that answer nothing, such as a DELETE, still parse.
     */
    private suspend fun obj(method: String, path: String, body: Any? = null) =
        JSONObject(String(http(method, path, body)).ifEmpty { "{}" })

    private suspend fun <T> list(path: String, item: (JSONObject) -> T): List<T> {
        val a = JSONArray(String(http("GET", path)))
        return (0 until a.length()).map { item(a.getJSONObject(it)) }
    }

    /**
     * Form encoding for query values, so a space becomes + and & becomes %26.
     */
    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

    /**
     * optString gives an empty string when avatarUrl is missing, while a missing id or nick throws
     * JSONException.
     */
    private fun user(o: JSONObject) = User(o.getLong("id"), o.getString("nick"), o.optString("avatarUrl"))
    private fun server(o: JSONObject) =
        Server(o.getLong("id"), o.getString("name"), o.getLong("ownerId"), o.optString("iconUrl"), o.getString("invite"))
    private fun channel(o: JSONObject) = Channel(o.getLong("id"), o.getLong("serverId"), o.getString("name"), o.getString("type"))
    private fun group(o: JSONObject) = Group(o.getLong("id"), o.getString("name"), o.getLong("lastActivity"))

    fun message(o: JSONObject): ChannelMessage {
        // Each emoji key maps to the ids that reacted, so {"👍":[3,5]} becomes 👍 to [3, 5]; a
        // missing reactions object gives an empty map.
        val r = o.optJSONObject("reactions") ?: JSONObject()
        // The nullable fields are null when their key is absent or holds JSON null.
        return ChannelMessage(
            o.getLong("id"), o.getLong("senderId"), o.getString("body"), o.getLong("createdAt"),
            if (o.isNull("editedAt")) null else o.getLong("editedAt"),
            if (o.isNull("replyTo")) null else o.getLong("replyTo"),
            if (o.isNull("attachment")) null else o.getString("attachment"),
            r.keys().asSequence().associateWith { e ->
                r.getJSONArray(e).let { a -> (0 until a.length()).map { a.getLong(it) } }
            },
        )
    }

    suspend fun version(): ServerVersion = obj("GET", "/version").let {
        // openRegistration stays null when the server leaves it out, which is different from
        // false.
        ServerVersion(it.getString("name"), it.getString("version"), it.getInt("protocol"),
            if (it.has("openRegistration")) it.getBoolean("openRegistration") else null)
    }

    /** Signs in, or creates the account first when [register]; the session is kept. */
    suspend fun signIn(nick: String, password: String, register: Boolean) {
        val o = obj("POST", if (register) "/register" else "/login", JSONObject().put("nick", nick).put("password", password))
        val u = user(o.getJSONObject("user"))
        // The token, the user's id and the nick are stored together; they are what signedIn, myId
        // and myNick read.
        prefs.edit().putString("token", o.getString("token")).putLong("userId", u.id).putString("nick", u.nick).apply()
    }


    suspend fun friends() = list("/friends") { Friend(user(it.getJSONObject("user")), it.getBoolean("online"), it.getLong("lastActivity")) }
    suspend fun requests() = list("/requests", ::user)
    suspend fun sendFriendRequest(nick: String) = obj("POST", "/requests", JSONObject().put("nick", nick))
    suspend fun answerRequest(userId: Long, accept: Boolean) = obj("POST", "/requests/$userId", JSONObject().put("accept", accept))
    suspend fun removeFriend(userId: Long) = obj("DELETE", "/friends/$userId")

    suspend fun groups() = list("/groups", ::group)
    suspend fun createGroup(name: String) = group(obj("POST", "/groups", JSONObject().put("name", name)))
    suspend fun groupMembers(groupId: Long) = list("/groups/$groupId/members", ::user)
    suspend fun addGroupMember(groupId: Long, nick: String) = obj("POST", "/groups/$groupId/members", JSONObject().put("nick", nick))

    suspend fun servers() = list("/servers", ::server)
    suspend fun createServer(name: String) = server(obj("POST", "/servers", JSONObject().put("name", name)))
    suspend fun joinServer(invite: String) = server(obj("POST", "/servers/join", JSONObject().put("invite", invite)))
    suspend fun leaveServer(id: Long) = obj("POST", "/servers/$id/leave")
    suspend fun deleteServer(id: Long) = obj("DELETE", "/servers/$id")
    suspend fun setServerIcon(id: Long, name: String, bytes: ByteArray) = obj("PUT", "/servers/$id/icon?name=${enc(name)}", bytes)
    suspend fun members(serverId: Long) = list("/servers/$serverId/members") { ServerMember(user(it.getJSONObject("user")), it.getString("role")) }

    suspend fun channels(serverId: Long) = list("/servers/$serverId/channels", ::channel)
    suspend fun createChannel(serverId: Long, name: String, type: String) =
        channel(obj("POST", "/servers/$serverId/channels", JSONObject().put("name", name).put("type", type)))
    suspend fun renameChannel(id: Long, name: String) = obj("PUT", "/channels/$id", JSONObject().put("name", name))
    suspend fun deleteChannel(id: Long) = obj("DELETE", "/channels/$id")

    /** Conversations: kind is "channel", "group" or "dm"; id is the channel, the group or the friend's user id. */
    suspend fun history(kind: String, id: Long) = list("/messages/$kind/$id", ::message)
    /**
     * org.json drops a key whose value is null, so replyTo and attachment are left out of the body
     * when absent.
     */
    suspend fun send(kind: String, id: Long, body: String, replyTo: Long?, attachment: String?) = message(
        obj("POST", "/messages/$kind/$id", JSONObject().put("body", body).put("replyTo", replyTo).put("attachment", attachment)))
    suspend fun editChannelMessage(id: Long, body: String) = message(obj("PUT", "/messages/channel/$id", JSONObject().put("body", body)))
    suspend fun deleteMessage(id: Long, kind: String) = obj("DELETE", "/messages/$kind/$id")
    suspend fun react(kind: String, messageId: Long, emoji: String, add: Boolean) =
        obj("POST", "/messages/$kind/$messageId/reactions", JSONObject().put("emoji", emoji).put("add", add))
    suspend fun markRead(kind: String, id: Long, messageId: Long) = obj("POST", "/read/$kind/$id", JSONObject().put("messageId", messageId))

    /** Uploads an attachment; the answer is the path it is served under. */
    suspend fun upload(name: String, bytes: ByteArray): String = obj("POST", "/attachments?name=${enc(name)}", bytes).getString("url")

    /**
     * The event poll: a long poll with "after" at [path] (this user's events by default) that hands
     * each event on until the caller is cancelled; a failed poll is tried again after a pause.
     */
    suspend fun listen(after: Long, path: String = "/events", onEvent: suspend (JSONObject) -> Unit) {
        var seq = after
        while (true) {
            // The separator keeps an existing query intact, so "/x?y=1" after 5 becomes
            // "/x?y=1&after=5". Any failure waits a second and retries with the same seq, so no
            // events are skipped.
            val o = runCatching { obj("GET", "$path${if ('?' in path) '&' else '?'}after=$seq") }
                .getOrElse { delay(1000); continue }
            val events = o.getJSONArray("events")
            for (i in 0 until events.length()) onEvent(events.getJSONObject(i))
            // seq moves on only after every event in the batch was handled, so a throw from
            // onEvent leaves listen without advancing.
            seq = o.getLong("seq")
        }
    }

    /** The newest event's number, to listen from after loading a history. */
    suspend fun eventSeq() = obj("GET", "/events?after=-1").getLong("seq")

    /** Call rooms: join answers this peer's id, the peers already in, and the event number to listen from. */
    suspend fun joinRoom(code: String, nick: String) = obj("POST", "/rooms/$code/join", JSONObject().put("nick", nick))
    suspend fun leaveRoom(code: String, peer: String) = obj("POST", "/rooms/$code/leave", JSONObject().put("peer", peer))
    suspend fun signal(code: String, from: String, to: String, data: JSONObject) =
        obj("POST", "/rooms/$code/signal", JSONObject().put("from", from).put("to", to).put("data", data))
}
