/*
 * Checks tuneOpusStereo on SDP lines joined with CRLF. Every audio section's opus fmtp ends with
 * stereo=1, and other parameters are kept. A missing fmtp line is added after rtpmap, and stereo=0
 * is dropped. Passing true also appends sprop-stereo=1.
 */
package com.prilarel.app

import org.junit.Assert.assertEquals
import org.junit.Test

class StereoTest {
    private fun sdp(vararg lines: String) = lines.joinToString("\r\n")

    @Test
    fun opusFmtpGetsStereoInEachMediaSection() {
        val audio = "m=audio 9 RTP 111"
        assertEquals(sdp(audio, "a=rtpmap:111 opus/48000/2", "a=fmtp:111 stereo=1"),
            tuneOpusStereo(sdp(audio, "a=rtpmap:111 opus/48000/2"), false))
        assertEquals(sdp(audio, "a=rtpmap:111 opus/48000/2", "a=fmtp:111 minptime=10;stereo=1;sprop-stereo=1"),
            tuneOpusStereo(sdp(audio, "a=rtpmap:111 opus/48000/2", "a=fmtp:111 stereo=0;minptime=10"), true))
        assertEquals(sdp(audio, "a=rtpmap:111 opus/48000", "a=fmtp:111 stereo=1", audio, "a=rtpmap:111 opus/48000/2", "a=fmtp:111 x=1;stereo=1"),
            tuneOpusStereo(sdp(audio, "a=rtpmap:111 opus/48000", audio, "a=rtpmap:111 opus/48000/2", "a=fmtp:111 x=1"), false))
    }
}
