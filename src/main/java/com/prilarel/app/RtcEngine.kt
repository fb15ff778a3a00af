package com.prilarel.app

import org.json.JSONObject
import org.webrtc.IceCandidate
import org.webrtc.SessionDescription

const val LOCAL_ID = "local"
const val CAM_STREAM_ID = "tb-cam"
const val SCREEN_STREAM_ID = "tb-screen"
const val LOCAL_SCREEN_ID = "local-screen"
const val DROP_GRACE_MS = 6000L

// Rewrites the fmtp line of every Opus payload type so it carries stereo=1 (and sprop-stereo=1 when
// we transmit stereo), adding the fmtp line right after the rtpmap when the section has none.
fun tuneOpusStereo(sdp: String, transmitStereo: Boolean): String {
  // Splits on CRLF only, so an SDP using bare LF line endings is handled as one line.
  val lines = sdp.split("\r\n").toMutableList()
  // Matches both "opus/48000" and "opus/48000/2", so the rtpmap form with the channel count is
  // tuned too.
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
    // A fmtp line past the next "m=" belongs to another media section and must not be reused.
    while (j < lines.size && !lines[j].startsWith("m=")) {
      if (lines[j].startsWith(prefix)) {
        fmtp = j
        break
      }
      j++
    }
    val params = if (fmtp >= 0) {
      lines[fmtp].removePrefix(prefix).split(";").map { it.trim() }
        .filter {
          // Old stereo values are dropped first so each key appears once after the new ones are
          // appended.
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
      // The fmtp line is inserted after the rtpmap, so the extra increment skips it and the outer
      // loop never rescans it.
      lines.add(i + 1, tuned)
      i++
    }
    i++
  }
  return lines.joinToString("\r\n")
}

private fun SessionDescription.toJson(): JSONObject =
  JSONObject().put("type", type.canonicalForm()).put("sdp", description)

internal fun JSONObject.toSdp(): SessionDescription =
  SessionDescription(SessionDescription.Type.fromCanonicalForm(getString("type")), getString("sdp"))

private fun IceCandidate.toJson(): JSONObject =
  JSONObject().put("candidate", sdp).put("sdpMid", sdpMid).put("sdpMLineIndex", sdpMLineIndex)
