/*
 * Runs a multi-party WebRTC call signalled through ApiClient. join fetches the room's peers, sends
 * each an offer, then listens for joined, left and signal events. Each remote id maps to one Peer,
 * whose connection sends ICE candidates and descriptions back through send and reports arriving
 * tracks and state changes to RtcEvents. Outgoing descriptions pass through tuneOpusStereo first.
 * join sets me and code, which every later send reads, so it must run before any signalling.
 */
package com.prilarel.app

import com.prilarel.app.net.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.webrtc.AudioTrack
import org.webrtc.CameraEnumerator
import org.webrtc.CameraVideoCapturer
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.SessionDescription
import org.webrtc.VideoTrack

const val LOCAL_ID = "local"
/**
 * These ids label the sender's tracks, so the receiver's onRemoteVideo streamId tells camera video
 * apart from screen video.
 */
const val CAM_STREAM_ID = "tb-cam"
const val SCREEN_STREAM_ID = "tb-screen"
const val LOCAL_SCREEN_ID = "local-screen"
const val DROP_GRACE_MS = 6000L

// Rewrites the fmtp line of every Opus payload type so it carries stereo=1 (and sprop-stereo=1 when
// we transmit stereo), adding the fmtp line right after the rtpmap when the section has none.
fun tuneOpusStereo(sdp: String, transmitStereo: Boolean): String {
  val lines = sdp.split("\r\n").toMutableList()
  // Matches Opus rtpmap lines at 48000 Hz, with or without the /2 channel count, and captures the
  // payload type.
  val opus = Regex("^a=rtpmap:(\\d+) opus/48000(?:/2)?$", RegexOption.IGNORE_CASE)
  var i = 0
  while (i < lines.size) {
    val pt = opus.find(lines[i])?.groupValues?.get(1)
    if (pt == null) {
      i++
      continue
    }
    val prefix = "a=fmtp:$pt "
    var fmtp = -1
    // Look for the matching fmtp line, stopping at the next media section.
    var j = i + 1
    while (j < lines.size && !lines[j].startsWith("m=")) {
      if (lines[j].startsWith(prefix)) {
        fmtp = j
        break
      }
      j++
    }
    // Existing stereo and sprop-stereo entries are dropped before fresh ones are appended. For
    // example, "a=fmtp:111 minptime=10;stereo=0" with transmitStereo false becomes "a=fmtp:111
    // minptime=10;stereo=1".
    val params = if (fmtp >= 0) {
      lines[fmtp].removePrefix(prefix).split(";").map { it.trim() }
        .filter {
          it.isNotEmpty() && !it.startsWith("stereo=", ignoreCase = true) &&
            !it.startsWith("sprop-stereo=", ignoreCase = true)
        }
        .toMutableList()
    } else {
      mutableListOf()
    }
    params.add("stereo=1")
    if (transmitStereo) params.add("sprop-stereo=1")
    val tuned = prefix + params.joinToString(";")
    if (fmtp >= 0) {
      lines[fmtp] = tuned
    } else {
      lines.add(i + 1, tuned)
      // Steps past the inserted fmtp line, so the next check lands on the line that followed the
      // rtpmap.
      i++
    }
    i++
  }
  return lines.joinToString("\r\n")
}

/**
 * Produces the same type and sdp keys that toSdp reads back on the receiving side.
 */
private fun SessionDescription.toJson(): JSONObject =
  JSONObject().put("type", type.canonicalForm()).put("sdp", description)

internal fun JSONObject.toSdp(): SessionDescription =
  SessionDescription(SessionDescription.Type.fromCanonicalForm(getString("type")), getString("sdp"))

/**
 * onEvent rebuilds the candidate from these three keys, and treats any signal that has a candidate
 * key as ICE rather than a description.
 */
private fun IceCandidate.toJson(): JSONObject =
  JSONObject().put("candidate", sdp).put("sdpMid", sdpMid).put("sdpMLineIndex", sdpMLineIndex)

/**
 * One call: joins the room of [code] through the server, keeps one peer connection per peer, and
 * relays offers, answers and ICE candidates as the JSON above. Runs on [scope]'s thread.
 */
class RtcEngine(private val scope: CoroutineScope, private val events: RtcEvents) {
  // connected feeds status. drop is the pending grace-period close. audio is the first remote
  // audio track received, which setVolume adjusts.
  private class Peer(val remote: RemotePeer, var pc: PeerConnection? = null) {
    var connected = false
    var drop: Job? = null
    var audio: AudioTrack? = null
  }

  private val factory = PeerConnectionFactory()
  val cameras = CameraEnumerator().deviceNames
  val capturer = CameraVideoCapturer(cameras[0])
  private val video = factory.createVideoTrack(LOCAL_ID)
  val audio = factory.createAudioTrack("mic")
  var screen: VideoTrack? = null
    private set
  // Keyed by remote peer id. A peer is removed only in close, so once a peer is closed its late
  // events find nothing and are ignored.
  private val peers = LinkedHashMap<String, Peer>()
  private var listening: Job? = null
  private var me = ""
  private var code = ""
  private var speaking = false
  var transmitStereo = false
  var micGain = 1.0

  var micOn
    get() = audio.enabled
    set(on) { audio.setEnabled(on) }
  var camOn
    get() = video.enabled
    set(on) { video.setEnabled(on) }

  // The joiner offers to every peer already in the room. Peers that arrive later only get a
  // connection through the joined event and wait for their offer. me is assigned before any offer,
  // so the first send already carries this peer's id.
  suspend fun join(code: String, nick: String) {
    this.code = code
    val o = ApiClient.joinRoom(code, nick)
    me = o.getString("peerId")
    events.onLocalVideo(video)
    val list = o.getJSONArray("peers")
    for (i in 0 until list.length()) {
      val p = list.getJSONObject(i)
      offer(peer(RemotePeer(p.getString("id"), p.getString("nick"))))
    }
    // The seq from the join reply is passed to listen together with an event path that names this
    // peer.
    listening = scope.launch { ApiClient.listen(o.getLong("seq"), "/rooms/$code/events?peer=$me", ::onEvent) }
  }

  fun leave() {
    listening?.cancel()
    // Iterates over a copy because close removes entries from peers.
    peers.keys.toList().forEach(::close)
    // Captures the current room and id, so a later join that reassigns them cannot change which
    // room this request leaves.
    val (c, m) = code to me
    // NonCancellable keeps the leave request independent of the scope's cancellation, and
    // runCatching swallows its failure.
    scope.launch(NonCancellable) { runCatching { ApiClient.leaveRoom(c, m) } }
  }

  /** R.string of the call's state: nobody else, connecting or connected. */
  fun status() = when {
    peers.isEmpty() -> R.string.nobody_else
    // A single connected peer is enough to report connected, even while others are still
    // connecting.
    peers.values.any { it.connected } -> R.string.connected
    else -> R.string.connecting
  }

  // This is idempotent: a repeated joined event reuses the existing Peer and its connection.
  // Microphone and camera share CAM_STREAM_ID, and an ongoing screen share is added too, so late
  // joiners receive it.
  private fun peer(r: RemotePeer): Peer = peers.getOrPut(r.id) { Peer(r) }.also { p ->
    if (p.pc != null) return@also
    p.pc = factory.createPeerConnection(object : PeerConnection.Observer {
      override fun onIceCandidate(candidate: IceCandidate) = send(r.id, candidate.toJson())
      override fun onAddStream(stream: MediaStream) {
        stream.videoTracks.forEach { events.onRemoteVideo(r.id, r.nick, it, stream.id) }
        // Only the first audio track of a stream is kept for volume control.
        stream.audioTracks.firstOrNull()?.let { p.audio = it; events.onRemoteAudio(r.id) }
      }
      override fun onConnectionChange(state: PeerConnection.PeerConnectionState) = onState(r.id, state)
    }).apply {
      addTrack(audio, listOf(CAM_STREAM_ID))
      addTrack(video, listOf(CAM_STREAM_ID))
      screen?.let { addTrack(it, listOf(SCREEN_STREAM_ID)) }
    }
  }

  private fun send(to: String, data: JSONObject) {
    // Fire-and-forget: failures are swallowed and nothing is retried.
    scope.launch { runCatching { ApiClient.signal(code, me, to, data) } }
  }

  /** Every local description goes out through tuneOpusStereo. */
  private fun describe(p: Peer, sdp: SessionDescription) {
    // The same tuned description is both applied locally and sent, so both ends negotiate the same
    // Opus parameters.
    val tuned = SessionDescription(sdp.type, tuneOpusStereo(sdp.description, transmitStereo))
    p.pc!!.setLocalDescription(tuned)
    send(p.remote.id, tuned.toJson())
  }

  private fun offer(p: Peer) = p.pc!!.createOffer { describe(p, it) }

  private fun onEvent(e: JSONObject) {
    val id = e.getString("peer")
    when (e.getString("type")) {
      "joined" -> peer(RemotePeer(id, e.getString("nick")))
      "left" -> close(id)
      "signal" -> {
        // Signals from ids without a Peer are dropped.
        val p = peers[id] ?: return
        val d = e.getJSONObject("data")
        if (d.has("candidate")) {
          p.pc!!.addIceCandidate(IceCandidate(d.getString("sdpMid"), d.getInt("sdpMLineIndex"), d.getString("candidate")))
        } else {
          val sdp = d.toSdp()
          p.pc!!.setRemoteDescription(sdp)
          // Only an offer gets an answer. A remote answer just completes the negotiation this side
          // started.
          if (sdp.type == SessionDescription.Type.OFFER) p.pc!!.createAnswer { describe(p, it) }
        }
      }
    }
  }

  /** A dropped connection shows as reconnecting and is closed after DROP_GRACE_MS unless it comes back. */
  internal fun onState(id: String, state: PeerConnection.PeerConnectionState) {
    val p = peers[id] ?: return
    when (state) {
      PeerConnection.PeerConnectionState.CONNECTED -> {
        p.connected = true
        p.drop?.cancel()
        p.drop = null
        events.onPeerReconnecting(id, false)
      }
      // The drop == null check keeps DISCONNECTED followed by FAILED from reporting twice or
      // restarting the timer. CONNECTED within 6000 ms cancels the close.
      PeerConnection.PeerConnectionState.DISCONNECTED, PeerConnection.PeerConnectionState.FAILED -> if (p.drop == null) {
        p.connected = false
        events.onPeerReconnecting(id, true)
        p.drop = scope.launch {
          delay(DROP_GRACE_MS)
          close(id)
        }
      }
      else -> {}
    }
  }

  private fun close(id: String) {
    // Removing the peer first makes any later state or signal for this id a no-op.
    val p = peers.remove(id) ?: return
    p.drop?.cancel()
    p.pc?.close()
    events.onPeerClosed(id)
  }

  fun setVolume(peerId: String, volume: Double) = peers[peerId]?.audio?.setVolume(volume)

  fun startScreen() {
    val track = factory.createVideoTrack(LOCAL_SCREEN_ID)
    screen = track
    // Adding a track requires renegotiation, so a fresh offer goes to every existing peer.
    peers.values.forEach { it.pc!!.addTrack(track, listOf(SCREEN_STREAM_ID)); offer(it) }
    events.onLocalScreen(track)
  }

  fun stopScreen() {
    val track = screen ?: return
    screen = null
    // Also renegotiates. Peers created afterwards never receive the track, because screen is
    // already null.
    peers.values.forEach { it.pc!!.removeTrack(track); offer(it) }
    events.onLocalScreenEnded()
  }

  /** The microphone's level with its gain, 0 to 100; crossing the threshold marks the local speaker. */
  fun meter(): Int {
    // Example: a level of 0.08 with micGain 1.5 gives 12, which is above 10 and counts as
    // speaking. With the mic off the level is 0.
    val level = if (micOn) (audio.level * micGain * 100).toInt().coerceIn(0, 100) else 0
    // onSpeaking fires only when the above-10 state flips, not on every reading.
    if ((level > 10) != speaking) {
      speaking = level > 10
      events.onSpeaking(LOCAL_ID, speaking)
    }
    return level
  }

  companion object {
    /**
     * Each of the six characters is drawn independently from the literal alphabet, so two calls
     * can return the same code.
     */
    fun newCode() = (1..6).map { "abcdefghjkmnpqrstuvwxyz23456789".random() }.joinToString("")
  }
}
