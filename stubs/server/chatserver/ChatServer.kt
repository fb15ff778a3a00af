// Stand-in for the chat server (BuildConfig.BASE_URL), which can't be had here: a small working,
// in-memory replacement on the JDK's HTTP server with JSON bodies. It implements what ApiClient
// calls, for real: accounts and tokens, friends, groups, servers with roles and channels,
// messages, attachments, per-user event queues with a long poll, and call rooms that relay signals.
package chatserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.Executors

class ChatServer(port: Int = 0, private val openRegistration: Boolean = true, private val protocol: Int = 2) {
  class Fail(val code: Int, message: String) : Exception(message)
  class Req(val user: U?, val p: List<String>, val query: Map<String, String>, val bytes: ByteArray) {
    val body by lazy { JSONObject(String(bytes).ifEmpty { "{}" }) }
    val me get() = user ?: throw Fail(401, "Sign in first")
    fun id(i: Int) = p[i].toLongOrNull() ?: throw Fail(404, "Not found")
  }
  class U(val id: Long, val nick: String, val password: String) {
    var lastSeen = 0L
    var polling = 0
  }
  class G(val id: Long, val name: String, val created: Long, val members: MutableSet<Long>)
  class S(val id: Long, val name: String, val ownerId: Long, val invite: String, val members: MutableMap<Long, String>) {
    var icon: ByteArray? = null
    var iconVersion = 0
  }
  class C(val id: Long, val serverId: Long, var name: String, val type: String)
  class M(val id: Long, val kind: String, val conv: Long, val senderId: Long, var body: String,
      val createdAt: Long, val replyTo: Long?, val attachment: String?) {
    var editedAt: Long? = null
    var deleted = false
    val reactions = LinkedHashMap<String, MutableSet<Long>>()
  }

  private val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
  val url get() = "http://127.0.0.1:${http.address.port}"
  private var nextId = 1L
  private var seq = 0L
  private val users = ArrayList<U>()
  private val tokens = HashMap<String, U>()
  private val friends = HashMap<Set<Long>, Long>()
  private val requests = LinkedHashSet<Pair<Long, Long>>()
  private val groups = LinkedHashMap<Long, G>()
  private val servers = LinkedHashMap<Long, S>()
  private val channels = LinkedHashMap<Long, C>()
  private val messages = LinkedHashMap<Long, M>()
  private val reads = HashMap<String, Long>()
  private val files = HashMap<Long, ByteArray>()
  private val inboxes = HashMap<String, MutableList<JSONObject>>()
  private val rooms = HashMap<String, MutableMap<String, Pair<String, Long>>>()
  private val pollMillis = 20_000L
  private val peerTimeoutMillis = 30_000L
  private val routes = ArrayList<Triple<String, Regex, (Req) -> Any>>()

  private fun route(method: String, path: String, handler: (Req) -> Any) {
    routes += Triple(method, Regex(path.replace("{}", "([^/]+)")), handler)
  }

  private fun now() = System.currentTimeMillis()
  private fun id() = nextId++
  private fun user(id: Long) = users.firstOrNull { it.id == id } ?: throw Fail(404, "No such user")
  private fun nick(nick: String) = users.firstOrNull { it.nick.equals(nick, true) } ?: throw Fail(404, "No user called $nick")
  private fun areFriends(a: Long, b: Long) = setOf(a, b) in friends
  private fun online(u: U) = u.polling > 0 || now() - u.lastSeen < 30_000
  private fun userJson(u: U) = JSONObject().put("id", u.id).put("nick", u.nick)
  private fun serverOf(r: Req, id: Long) = servers[id]?.takeIf { r.me.id in it.members } ?: throw Fail(404, "No such server")
  private fun channelOf(r: Req, id: Long) = channels[id]?.also { serverOf(r, it.serverId) } ?: throw Fail(404, "No such channel")
  private fun requireAdmin(s: S, u: U) {
    if (s.members[u.id] !in setOf("owner", "admin")) throw Fail(403, "Only the owner or an admin can do that")
  }
  private fun serverJson(s: S) = JSONObject().put("id", s.id).put("name", s.name).put("ownerId", s.ownerId).put("invite", s.invite)
    .put("iconUrl", if (s.icon == null) "" else "/servers/${s.id}/icon?v=${s.iconVersion}")
  private fun channelJson(c: C) = JSONObject().put("id", c.id).put("serverId", c.serverId).put("name", c.name).put("type", c.type)
  private fun messageJson(m: M) = JSONObject().put("id", m.id).put("senderId", m.senderId).put("body", m.body)
    .put("createdAt", m.createdAt).put("editedAt", m.editedAt).put("replyTo", m.replyTo).put("attachment", m.attachment)
    .put("reactions", JSONObject().apply { m.reactions.forEach { (e, who) -> if (who.isNotEmpty()) put(e, JSONArray(who)) } })

  private fun event(inbox: String, e: JSONObject) {
    inboxes.getOrPut(inbox) { ArrayList() }.add(e.put("seq", ++seq))
    (this as Object).notifyAll()
  }
  private fun serverEvent(s: S) = s.members.keys.forEach { event("u:$it", JSONObject().put("type", "server").put("serverId", s.id)) }

  /** Who takes part in a conversation, each with the conversation's id as that person sees it. */
  private fun participants(kind: String, conv: Long, me: Long): Map<Long, Long> = when (kind) {
    "channel" -> servers[channels[conv]?.serverId]?.members?.keys.orEmpty().associateWith { conv }
    "group" -> groups[conv]?.members.orEmpty().associateWith { conv }
    else -> mapOf(me to conv, conv to me)
  }
  private fun conversation(r: Req, kind: String, id: Long): Pair<Long, Long> = when (kind) {
    "channel" -> channelOf(r, id).id to 0L
    "group" -> (groups[id]?.takeIf { r.me.id in it.members } ?: throw Fail(404, "No such group")).id to 0L
    "dm" -> if (areFriends(r.me.id, id)) minOf(r.me.id, id) to maxOf(r.me.id, id) else throw Fail(403, "You can only write to friends")
    else -> throw Fail(404, "No such conversation")
  }
  private fun sameConv(m: M, kind: String, key: Pair<Long, Long>) = m.kind == kind && !m.deleted &&
    (if (kind == "dm") setOf(m.senderId, m.conv) == setOf(key.first, key.second) else m.conv == key.first)
  private fun messageEvent(m: M, deleted: Boolean = false) =
    participants(m.kind, m.conv, m.senderId).forEach { (u, conv) ->
      event("u:$u", JSONObject().put("type", "message").put("kind", m.kind).put("conv", conv)
        .put("deleted", deleted).put("message", messageJson(m)))
    }
  private fun ownMessage(r: Req, kind: String): M {
    val m = messages[r.id(1)]?.takeIf { it.kind == kind && !it.deleted } ?: throw Fail(404, "No such message")
    conversation(r, kind, if (kind == "dm") (if (m.senderId == r.me.id) m.conv else m.senderId) else m.conv)
    return m
  }
  private fun lastActivity(start: Long, test: (M) -> Boolean) = maxOf(start, messages.values.filter(test).maxOfOrNull { it.createdAt } ?: 0)

  /** Waits until [inbox] has events after [after] or the poll times out; after=-1 only asks for the newest number. */
  private fun poll(inbox: String, after: Long): JSONObject {
    val end = now() + pollMillis
    while (after >= 0 && inboxes[inbox].orEmpty().none { it.getLong("seq") > after } && now() < end) {
      (this as Object).wait(end - now())
    }
    val events = inboxes[inbox].orEmpty().filter { it.getLong("seq") > after && after >= 0 }
    return JSONObject().put("seq", if (after < 0) seq else events.lastOrNull()?.getLong("seq") ?: after).put("events", JSONArray(events))
  }

  private fun signIn(u: U): JSONObject {
    val token = UUID.randomUUID().toString()
    tokens[token] = u
    return JSONObject().put("token", token).put("user", userJson(u))
  }

  init {
    route("GET", "/version") {
      JSONObject().put("name", "stub chat server").put("version", "1.0").put("protocol", protocol).put("openRegistration", openRegistration)
    }
    route("POST", "/register") { r ->
      val nick = r.body.optString("nick").trim()
      val password = r.body.optString("password")
      if (!openRegistration) throw Fail(403, "Registration is closed")
      if (nick.isEmpty() || password.isEmpty()) throw Fail(400, "Nick and password are required")
      if (users.any { it.nick.equals(nick, true) }) throw Fail(409, "That nick is taken")
      signIn(U(id(), nick, password).also { users += it })
    }
    route("POST", "/login") { r ->
      val u = users.firstOrNull { it.nick.equals(r.body.optString("nick"), true) && it.password == r.body.optString("password") }
      signIn(u ?: throw Fail(401, "Wrong nick or password"))
    }

    route("GET", "/friends") { r ->
      JSONArray(friends.filterKeys { r.me.id in it }.map { (pair, since) ->
        val other = user(pair.first { it != r.me.id })
        JSONObject().put("user", userJson(other)).put("online", online(other))
          .put("lastActivity", lastActivity(since) { it.kind == "dm" && setOf(it.senderId, it.conv) == pair })
      })
    }
    route("DELETE", "/friends/{}") { r -> friends.remove(setOf(r.me.id, r.id(0))) ?: throw Fail(404, "Not a friend") }
    route("GET", "/requests") { r -> JSONArray(requests.filter { it.second == r.me.id }.map { userJson(user(it.first)) }) }
    route("POST", "/requests") { r ->
      val to = nick(r.body.optString("nick").trim())
      when {
        to.id == r.me.id -> throw Fail(400, "You can't send a request to yourself")
        areFriends(r.me.id, to.id) -> throw Fail(409, "You are friends already")
        else -> requests += r.me.id to to.id
      }
    }
    route("POST", "/requests/{}") { r ->
      if (!requests.remove(r.id(0) to r.me.id)) throw Fail(404, "No such request")
      if (r.body.optBoolean("accept")) friends[setOf(r.id(0), r.me.id)] = now()
      Unit
    }

    route("GET", "/groups") { r ->
      JSONArray(groups.values.filter { r.me.id in it.members }.map { g ->
        JSONObject().put("id", g.id).put("name", g.name).put("lastActivity", lastActivity(g.created) { it.kind == "group" && it.conv == g.id })
      })
    }
    route("POST", "/groups") { r ->
      val name = r.body.optString("name").trim().ifEmpty { throw Fail(400, "A group needs a name") }
      val g = G(id(), name, now(), mutableSetOf(r.me.id)).also { groups[it.id] = it }
      JSONObject().put("id", g.id).put("name", g.name).put("lastActivity", g.created)
    }
    route("GET", "/groups/{}/members") { r ->
      JSONArray(groups[r.id(0)]?.takeIf { r.me.id in it.members }?.members?.map { userJson(user(it)) } ?: throw Fail(404, "No such group"))
    }
    route("POST", "/groups/{}/members") { r ->
      val g = groups[r.id(0)]?.takeIf { r.me.id in it.members } ?: throw Fail(404, "No such group")
      val u = nick(r.body.optString("nick").trim())
      if (!areFriends(r.me.id, u.id)) throw Fail(403, "You can only add your friends")
      g.members += u.id
    }

    route("GET", "/servers") { r -> JSONArray(servers.values.filter { r.me.id in it.members }.map(::serverJson)) }
    route("POST", "/servers") { r ->
      val name = r.body.optString("name").trim().ifEmpty { throw Fail(400, "A server needs a name") }
      val invite = UUID.randomUUID().toString().take(8)
      serverJson(S(id(), name, r.me.id, invite, linkedMapOf(r.me.id to "owner")).also { servers[it.id] = it })
    }
    route("POST", "/servers/join") { r ->
      val s = servers.values.firstOrNull { it.invite == r.body.optString("invite").trim() } ?: throw Fail(404, "No server has that invite")
      s.members.putIfAbsent(r.me.id, "member")
      serverEvent(s)
      serverJson(s)
    }
    route("POST", "/servers/{}/leave") { r ->
      val s = serverOf(r, r.id(0))
      if (s.ownerId == r.me.id) throw Fail(400, "The owner can't leave; delete the server instead")
      serverEvent(s)
      s.members.remove(r.me.id)
      Unit
    }
    route("DELETE", "/servers/{}") { r ->
      val s = serverOf(r, r.id(0))
      if (s.ownerId != r.me.id) throw Fail(403, "Only the owner can delete the server")
      servers.remove(s.id)
      channels.values.removeAll { it.serverId == s.id }
      serverEvent(s)
    }
    route("PUT", "/servers/{}/icon") { r ->
      val s = serverOf(r, r.id(0))
      requireAdmin(s, r.me)
      s.icon = r.bytes
      s.iconVersion++
      serverEvent(s)
    }
    route("GET", "/servers/{}/icon") { r -> serverOf(r, r.id(0)).icon ?: throw Fail(404, "No icon") }
    route("GET", "/servers/{}/members") { r ->
      JSONArray(serverOf(r, r.id(0)).members.map { (u, role) -> JSONObject().put("user", userJson(user(u))).put("role", role) })
    }

    route("GET", "/servers/{}/channels") { r ->
      val s = serverOf(r, r.id(0))
      JSONArray(channels.values.filter { it.serverId == s.id }.map(::channelJson))
    }
    route("POST", "/servers/{}/channels") { r ->
      val s = serverOf(r, r.id(0))
      requireAdmin(s, r.me)
      val name = r.body.optString("name").trim().ifEmpty { throw Fail(400, "A channel needs a name") }
      val type = r.body.optString("type").takeIf { it == "text" || it == "voice" } ?: throw Fail(400, "A channel is text or voice")
      channelJson(C(id(), s.id, name, type).also { channels[it.id] = it; serverEvent(s) })
    }
    route("PUT", "/channels/{}") { r ->
      val c = channelOf(r, r.id(0))
      requireAdmin(servers.getValue(c.serverId), r.me)
      c.name = r.body.optString("name").trim().ifEmpty { throw Fail(400, "A channel needs a name") }
      serverEvent(servers.getValue(c.serverId))
    }
    route("DELETE", "/channels/{}") { r ->
      val c = channelOf(r, r.id(0))
      requireAdmin(servers.getValue(c.serverId), r.me)
      channels.remove(c.id)
      serverEvent(servers.getValue(c.serverId))
    }

    route("GET", "/messages/{}/{}") { r ->
      val key = conversation(r, r.p[0], r.id(1))
      JSONArray(messages.values.filter { sameConv(it, r.p[0], key) }.map(::messageJson))
    }
    route("POST", "/messages/{}/{}") { r ->
      val kind = r.p[0]
      conversation(r, kind, r.id(1))
      val body = r.body.optString("body")
      val attachment = r.body.optString("attachment").ifEmpty { null }
      if (body.isBlank() && attachment == null) throw Fail(400, "Nothing to send")
      val m = M(id(), kind, r.id(1), r.me.id, body, now(),
        r.body.optLong("replyTo").takeIf { it > 0 }, attachment)
      messages[m.id] = m
      messageEvent(m)
      messageJson(m)
    }
    route("PUT", "/messages/(channel)/{}") { r ->
      val m = ownMessage(r, "channel")
      if (m.senderId != r.me.id) throw Fail(403, "Only the author can edit a message")
      m.body = r.body.optString("body")
      m.editedAt = now()
      messageEvent(m)
      messageJson(m)
    }
    route("DELETE", "/messages/{}/{}") { r ->
      val m = ownMessage(r, r.p[0])
      val admin = m.kind == "channel" && servers[channels[m.conv]?.serverId]?.members?.get(r.me.id) in setOf("owner", "admin")
      if (m.senderId != r.me.id && !admin) throw Fail(403, "You can't delete that message")
      m.deleted = true
      messageEvent(m, deleted = true)
    }
    route("POST", "/messages/{}/{}/reactions") { r ->
      val m = ownMessage(r, r.p[0])
      val who = m.reactions.getOrPut(r.body.getString("emoji")) { LinkedHashSet() }
      if (r.body.optBoolean("add")) who += r.me.id else who -= r.me.id
      messageEvent(m)
    }
    route("POST", "/read/{}/{}") { r ->
      conversation(r, r.p[0], r.id(1))
      reads["${r.me.id}/${r.p[0]}/${r.p[1]}"] = r.body.optLong("messageId")
    }
    route("POST", "/attachments") { r -> r.me; JSONObject().put("url", "/attachments/${id().also { files[it] = r.bytes }}") }
    route("GET", "/attachments/{}") { r -> r.me; files[r.id(0)] ?: throw Fail(404, "No such attachment") }

    route("GET", "/events") { r ->
      val u = r.me
      u.polling++
      try {
        poll("u:${u.id}", r.query["after"]?.toLong() ?: -1)
      } finally {
        u.polling--
        u.lastSeen = now()
      }
    }

    route("POST", "/rooms/{}/join") { r ->
      r.me
      val room = rooms.getOrPut(r.p[0]) { LinkedHashMap() }
      dropSilent(r.p[0])
      val peer = UUID.randomUUID().toString().take(8)
      val nick = r.body.optString("nick")
      val others = JSONArray(room.map { (id, p) -> JSONObject().put("id", id).put("nick", p.first) })
      room.keys.forEach { event("p:$it", JSONObject().put("type", "joined").put("peer", peer).put("nick", nick)) }
      room[peer] = nick to now()
      JSONObject().put("peerId", peer).put("peers", others).put("seq", seq)
    }
    route("POST", "/rooms/{}/leave") { r -> r.me; leave(r.p[0], r.body.getString("peer")) }
    route("POST", "/rooms/{}/signal") { r ->
      r.me
      val room = rooms[r.p[0]] ?: throw Fail(404, "No such call")
      val from = r.body.getString("from")
      if (from !in room || r.body.getString("to") !in room) throw Fail(404, "That peer left")
      event("p:${r.body.getString("to")}", JSONObject().put("type", "signal").put("peer", from).put("data", r.body.getJSONObject("data")))
    }
    route("GET", "/rooms/{}/events") { r ->
      r.me
      val peer = r.query["peer"] ?: throw Fail(400, "Which peer?")
      val room = rooms[r.p[0]]?.takeIf { peer in it } ?: throw Fail(404, "Not in this call")
      room[peer] = room.getValue(peer).first to now()
      dropSilent(r.p[0])
      poll("p:$peer", r.query["after"]?.toLong() ?: -1)
    }

    http.executor = Executors.newCachedThreadPool()
    http.createContext("/") { ex -> answer(ex) }
  }

  private fun leave(code: String, peer: String) {
    val room = rooms[code] ?: return
    if (room.remove(peer) != null) room.keys.forEach { event("p:$it", JSONObject().put("type", "left").put("peer", peer)) }
    inboxes.remove("p:$peer")
  }

  /** A peer that has not polled for [peerTimeoutMillis] counts as gone. */
  private fun dropSilent(code: String) =
    rooms[code]?.filterValues { now() - it.second > peerTimeoutMillis + pollMillis }?.keys?.forEach { leave(code, it) }

  private fun answer(ex: HttpExchange) {
    val (code, out) = try {
      val path = ex.requestURI.path
      val query = ex.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
        .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
      val bytes = ex.requestBody.readBytes()
      synchronized(this) {
        val user = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.let { tokens[it] }
        val (_, regex, handler) = routes.firstOrNull { it.first == ex.requestMethod && it.second.matches(path) }
          ?: throw Fail(404, "No such endpoint")
        200 to handler(Req(user, regex.matchEntire(path)!!.groupValues.drop(1), query, bytes))
      }
    } catch (e: Fail) {
      e.code to JSONObject().put("error", e.message)
    } catch (e: Exception) {
      400 to JSONObject().put("error", e.message ?: e.toString())
    }
    val data = if (out is ByteArray) out else (if (out is JSONObject || out is JSONArray) out else JSONObject()).toString().toByteArray()
    ex.sendResponseHeaders(code, data.size.toLong())
    ex.responseBody.use { it.write(data) }
  }

  fun start() = apply { http.start() }
  fun stop() {
    synchronized(this) { (this as Object).notifyAll() }
    http.stop(0)
  }
}
