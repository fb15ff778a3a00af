// Stand-in for WebRTC's Java API (org.webrtc), whose native media engine can't load on this JVM:
// only the members RtcEngine and MainActivity call. Offers and answers are SDP text with an Opus
// rtpmap line and one msid line per added track; a remote description announces its new streams
// through the observer; a connection counts as connected once both descriptions and a remote
// candidate are in. Capture devices are named "front" and "back"; video views are plain Views.
package org.webrtc

import android.content.Context
import android.graphics.Color
import android.view.View

class SessionDescription(@JvmField val type: Type, @JvmField val description: String) {
  enum class Type {
    OFFER, PRANSWER, ANSWER;

    fun canonicalForm(): String = name.lowercase()

    companion object {
      @JvmStatic
      fun fromCanonicalForm(form: String) = valueOf(form.uppercase())
    }
  }
}

class IceCandidate(@JvmField val sdpMid: String, @JvmField val sdpMLineIndex: Int, @JvmField val sdp: String)

open class MediaStreamTrack(val id: String, val kind: String) {
  var enabled = true
    private set

  fun setEnabled(on: Boolean): Boolean {
    enabled = on
    return true
  }
}

class VideoTrack(id: String) : MediaStreamTrack(id, "video") {
  fun addSink(sink: SurfaceViewRenderer) {
    sink.setBackgroundColor(Color.HSVToColor(floatArrayOf((id.hashCode() and 0xff) * 1.4f, 0.5f, 0.6f)))
  }
}

class AudioTrack(id: String) : MediaStreamTrack(id, "audio") {
  /** What the capture device hears, 0 to 1: there is no device here, so nothing unless set. */
  var level = 0.0
  private var volume = 1.0

  fun setVolume(v: Double) {
    volume = v
  }
}

class MediaStream(val id: String) {
  val audioTracks = ArrayList<AudioTrack>()
  val videoTracks = ArrayList<VideoTrack>()
}

fun interface SdpObserver {
  fun onCreateSuccess(sdp: SessionDescription)
}

class PeerConnection(private val observer: Observer) {
  enum class PeerConnectionState { NEW, CONNECTED, DISCONNECTED, FAILED, CLOSED }

  interface Observer {
    fun onIceCandidate(candidate: IceCandidate)
    fun onAddStream(stream: MediaStream)
    fun onConnectionChange(state: PeerConnectionState)
  }

  private val senders = ArrayList<Pair<MediaStreamTrack, String>>()
  private val remoteStreams = HashSet<String>()
  private var local = false
  private var remote = false
  private var candidate = false
  private var state = PeerConnectionState.NEW

  fun addTrack(track: MediaStreamTrack, streamIds: List<String>) {
    senders += track to streamIds[0]
  }

  fun removeTrack(track: MediaStreamTrack) = senders.removeAll { it.first === track }

  private fun sdp(type: SessionDescription.Type): SessionDescription {
    val lines = mutableListOf("v=0", "o=- 1 1 IN IP4 127.0.0.1", "s=-", "t=0 0",
      "m=audio 9 UDP/TLS/RTP/SAVPF 111", "a=rtpmap:111 opus/48000/2")
    senders.filter { it.first.kind == "audio" }.forEach { lines += "a=msid:${it.second} ${it.first.id}" }
    lines += listOf("m=video 9 UDP/TLS/RTP/SAVPF 96", "a=rtpmap:96 VP8/90000")
    senders.filter { it.first.kind == "video" }.forEach { lines += "a=msid:${it.second} ${it.first.id}" }
    return SessionDescription(type, lines.joinToString("\r\n", postfix = "\r\n"))
  }

  fun createOffer(observer: SdpObserver) = observer.onCreateSuccess(sdp(SessionDescription.Type.OFFER))
  fun createAnswer(observer: SdpObserver) = observer.onCreateSuccess(sdp(SessionDescription.Type.ANSWER))

  fun setLocalDescription(sdp: SessionDescription) {
    if (!local) observer.onIceCandidate(IceCandidate("0", 0, "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host"))
    local = true
    check()
  }

  fun setRemoteDescription(sdp: SessionDescription) {
    remote = true
    var kind = ""
    val streams = LinkedHashMap<String, MediaStream>()
    sdp.description.split("\r\n").forEach { line ->
      if (line.startsWith("m=")) kind = line.substring(2).substringBefore(' ')
      if (line.startsWith("a=msid:") && line.substring(7).substringBefore(' ') !in remoteStreams) {
        val (stream, track) = line.substring(7).split(' ')
        val s = streams.getOrPut(stream) { MediaStream(stream) }
        if (kind == "audio") s.audioTracks += AudioTrack(track) else s.videoTracks += VideoTrack(track)
      }
    }
    remoteStreams += streams.keys
    streams.values.forEach(observer::onAddStream)
    check()
  }

  fun addIceCandidate(candidate: IceCandidate): Boolean {
    this.candidate = true
    check()
    return true
  }

  private fun check() {
    if (local && remote && candidate && state == PeerConnectionState.NEW) {
      state = PeerConnectionState.CONNECTED
      observer.onConnectionChange(state)
    }
  }

  fun close() {
    state = PeerConnectionState.CLOSED
  }
}

class PeerConnectionFactory {
  fun createPeerConnection(observer: PeerConnection.Observer) = PeerConnection(observer)
  fun createVideoTrack(id: String) = VideoTrack(id)
  fun createAudioTrack(id: String) = AudioTrack(id)
}

class CameraEnumerator {
  val deviceNames = arrayOf("front", "back")
}

class CameraVideoCapturer(var deviceName: String) {
  var format = intArrayOf(1280, 720, 30)

  fun switchCamera() {
    deviceName = if (deviceName == "front") "back" else "front"
  }

  fun changeCaptureFormat(width: Int, height: Int, fps: Int) {
    format = intArrayOf(width, height, fps)
  }
}

class SurfaceViewRenderer(context: Context) : View(context) {
  fun setMirror(on: Boolean) {
    scaleX = if (on) -1f else 1f
  }

  /** Filling crops the picture to the view; a plain colour looks the same either way. */
  fun setScalingType(fill: Boolean) = Unit
}
