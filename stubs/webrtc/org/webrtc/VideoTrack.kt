// Stand-in for WebRTC's org.webrtc.VideoTrack: a named video source that views can show.
package org.webrtc

class VideoTrack(val id: String)
