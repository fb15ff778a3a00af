/*
 * Declares the callbacks RtcEngine invokes for local and remote video, audio, speaking and peer
 * lifecycle. Only the first three must be implemented; the rest default to doing nothing.
 */
package com.prilarel.app

import org.webrtc.VideoTrack

interface RtcEvents {
  /**
   * streamId is the sender's stream label, which separates camera from screen tracks of the same
   * peer.
   */
  fun onRemoteVideo(peerId: String, nick: String, track: VideoTrack, streamId: String)
  fun onPeerClosed(peerId: String)
  fun onLocalVideo(track: VideoTrack)
  fun onLocalScreen(track: VideoTrack) {}   // local mirror of our own stage
  fun onLocalScreenEnded() {}
  fun onRemoteAudio(peerId: String) {}
  fun onSpeaking(id: String, speaking: Boolean) {}
  fun onPeerReconnecting(peerId: String, reconnecting: Boolean) {}
}
