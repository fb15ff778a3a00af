// Stand-in for WebRTC's org.webrtc.IceCandidate.
package org.webrtc

class IceCandidate(@JvmField val sdpMid: String, @JvmField val sdpMLineIndex: Int, @JvmField val sdp: String)
