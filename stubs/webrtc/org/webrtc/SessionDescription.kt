// Stand-in for WebRTC's org.webrtc.SessionDescription (the native media engine can't load on this JVM).
package org.webrtc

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
