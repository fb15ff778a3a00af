/*
 * Runs the call screen in three steps, a nickname, a lobby to host or join by code, and the call
 * itself, shown one at a time by step. join builds an RtcEngine with this activity as its
 * RtcEvents listener and stores it in engine, and the engine's callbacks add and remove video
 * tiles and per-peer volume sliders. tiles maps LOCAL_ID and LOCAL_SCREEN_ID to local frames and
 * peerId/streamId to remote ones, so a peer's frames are found by the peerId prefix. When the
 * intent carries a code the screen joins at once and closes on leave instead of returning to the
 * lobby.
 */
package com.prilarel.app

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.prilarel.app.databinding.ActivityMainBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

/**
 * The call screen: a nickname, then host or join by code, then the call with its video tiles,
 * controls and settings. Extras nick and code (from chats and voice channels) go straight to the call.
 */
class MainActivity : AppCompatActivity(), RtcEvents {
    private lateinit var b: ActivityMainBinding
    /**
     * Null outside a call; the controls and callbacks go through it with safe calls, and leave
     * clears it.
     */
    internal var engine: RtcEngine? = null
    private var nick = ""
    /**
     * Insertion-ordered; each frame's first child is its renderer and its second the label, an
     * order renderers and onPeerReconnecting rely on.
     */
    private val tiles = LinkedHashMap<String, FrameLayout>()
    /**
     * The screen-capture consent result; sharing starts only when the user accepts.
     */
    private val share = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) engine?.startScreen()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityMainBinding.inflate(layoutInflater)
        setContentView(b.root)
        b.nickBtn.setOnClickListener {
            nick = b.nickInput.text.toString().trim()
            if (nick.isEmpty()) b.status.setText(R.string.enter_nickname) else step(b.lobbyStep)
        }
        b.hostBtn.setOnClickListener { join(RtcEngine.newCode()) }
        b.joinBtn.setOnClickListener {
            val code = b.joinInput.text.toString().trim()
            if (code.isEmpty()) b.status.setText(R.string.join_with_code) else join(code)
        }
        b.copyBtn.setOnClickListener {
            getSystemService(ClipboardManager::class.java)!!.setPrimaryClip(ClipData.newPlainText("code", b.callCode.text))
            toast("Copied")
        }
        b.micBtn.setOnClickListener { engine?.let { it.micOn = !it.micOn; icons() } }
        b.camBtn.setOnClickListener { engine?.let { it.camOn = !it.camOn; icons() } }
        // After switching, the camera spinner is set to the position of the capturer's deviceName
        // in the engine's camera list.
        b.flipBtn.setOnClickListener { engine?.capturer?.switchCamera(); engine?.let { b.cameraSelect.setSelection(it.cameras.indexOf(it.capturer.deviceName)) } }
        b.shareBtn.setOnClickListener {
            // A running share stops; otherwise the system consent screen is shown first.
            if (engine?.screen != null) engine?.stopScreen() else share.launch(getSystemService(MediaProjectionManager::class.java)!!.createScreenCaptureIntent())
        }
        b.leaveBtn.setOnClickListener { leave() }
        b.settingsBtn.setOnClickListener {
            b.settingsPanel.visibility = if (b.settingsPanel.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        b.audioSelect.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, listOf("Microphone", "Voice communication", "Unprocessed"))
        b.stereoChk.setOnCheckedChangeListener { _, on -> engine?.transmitStereo = on }
        b.mirrorChk.setOnCheckedChangeListener { _, _ -> renderers() }
        b.fillChk.setOnCheckedChangeListener { _, _ -> renderers() }
        onPick(b.cameraSelect) { i -> engine?.let { it.capturer.deviceName = it.cameras[i] } }
        // Widths keep 16:9 from the chosen height, e.g. 720 gives 1280 by 720 at 30 fps; the
        // spinner position indexes this three-item list.
        onPick(b.videoQualitySelect) { i -> listOf(360, 720, 1080)[i].let { h -> engine?.capturer?.changeCaptureFormat(h * 16 / 9, h, 30) } }
        // Progress is a percentage, e.g. 80 sets a gain of 0.8.
        b.micGain.setOnSeekBarChangeListener(seek { p -> b.micGainVal.text = "$p%"; engine?.micGain = p / 100.0 })
        b.micGainVal.text = "${b.micGain.progress}%"
        nick = intent.getStringExtra("nick").orEmpty()
        // nick is taken from the extras before joining so the call uses it; a missing nick becomes
        // empty.
        intent.getStringExtra("code")?.let(::join)
    }

    private fun onPick(spinner: Spinner, f: (Int) -> Unit) {
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p: AdapterView<*>?, v: View?, i: Int, id: Long) = f(i)
            override fun onNothingSelected(p: AdapterView<*>?) {}
        }
    }

    private fun seek(f: (Int) -> Unit) = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(s: SeekBar?, p: Int, user: Boolean) = f(p)
        override fun onStartTrackingTouch(s: SeekBar?) {}
        override fun onStopTrackingTouch(s: SeekBar?) {}
    }

    private fun step(shown: View) {
        listOf(b.nickStep, b.lobbyStep, b.callStep).forEach { it.visibility = if (it === shown) View.VISIBLE else View.GONE }
    }

    private fun join(code: String) {
        // Each join makes a fresh engine and copies the checkbox and slider values into it, since
        // their listeners only push later changes.
        val e = RtcEngine(lifecycleScope, this).also { engine = it }
        e.transmitStereo = b.stereoChk.isChecked
        e.micGain = b.micGain.progress / 100.0
        b.cameraSelect.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, e.cameras)
        b.callCode.text = code
        b.status.setText(R.string.waiting)
        step(b.callStep)
        icons()
        lifecycleScope.launch {
            // On failure the status shows the reason and the meter loop never starts.
            runCatching { e.join(code, nick) }.onFailure {
                b.status.text = getString(R.string.disconnected) + ": " + it.message
                return@launch
            }
            status()
            // The meter updates every 200 ms until leave or another join replaces engine; the
            // identity check ends this loop even when a newer engine is live.
            while (engine === e) {
                b.micMeter.progress = e.meter()
                delay(200)
            }
        }
    }

    private fun leave() {
        engine?.leave()
        engine = null
        tiles.clear()
        b.videoGrid.removeAllViews()
        b.volumes.removeAllViews()
        // A call opened with a code from the intent closes the screen; one started here returns to
        // the lobby.
        if (intent.hasExtra("code")) finish() else step(b.lobbyStep)
        b.status.setText(R.string.disconnected)
    }

    override fun onDestroy() {
        engine?.leave()
        super.onDestroy()
    }

    private fun status() = engine?.let { b.status.setText(it.status()) }

    private fun icons() = engine?.let {
        b.micBtn.setImageResource(if (it.micOn) R.drawable.ic_mic_on else R.drawable.ic_mic_off)
        b.camBtn.setImageResource(if (it.camOn) R.drawable.ic_video else R.drawable.ic_camera)
    }

    private fun renderers() = tiles.forEach { (id, t) ->
        (t.getChildAt(0) as SurfaceViewRenderer).apply {
            // Only the local camera tile mirrors, and only when the mirror box is ticked.
            setMirror(id == LOCAL_ID && b.mirrorChk.isChecked)
            setScalingType(b.fillChk.isChecked)
        }
    }

    private fun tile(id: String, label: String, track: VideoTrack) {
        // A second track for the same id replaces the earlier frame rather than adding one beside
        // it.
        b.videoGrid.removeView(tiles[id])
        val t = FrameLayout(this).apply {
            // The tag keeps the label so onRemoteAudio and onPeerReconnecting can reuse it.
            tag = label
            addView(SurfaceViewRenderer(this@MainActivity).also(track::addSink), 320, 240)
            addView(TextView(this@MainActivity).apply { text = label; setPadding(8, 4, 8, 4) })
        }
        tiles[id] = t
        b.videoGrid.addView(t)
        // Reapplies mirror and fill to every tile, the new one included.
        renderers()
    }

    private fun dropTile(id: String) = tiles.remove(id)?.let(b.videoGrid::removeView)

    override fun onLocalVideo(track: VideoTrack) = tile(LOCAL_ID, nick, track)
    override fun onLocalScreen(track: VideoTrack) = tile(LOCAL_SCREEN_ID, "$nick (screen)", track)
    override fun onLocalScreenEnded() {
        dropTile(LOCAL_SCREEN_ID)
    }

    override fun onRemoteVideo(peerId: String, nick: String, track: VideoTrack, streamId: String) {
        // Remote ids are peerId/streamId; a stream equal to SCREEN_STREAM_ID gets a label ending
        // in "(screen)".
        tile("$peerId/$streamId", if (streamId == SCREEN_STREAM_ID) "$nick (screen)" else nick, track)
        status()
    }

    override fun onRemoteAudio(peerId: String) {
        // The slider is labelled with the peer's camera tile label when that tile exists,
        // otherwise with the peer id.
        val nick = tiles["$peerId/$CAM_STREAM_ID"]?.tag ?: peerId
        b.volumes.addView(LinearLayout(this).apply {
            // Tagged with the peer id so onPeerClosed can find and remove it.
            tag = peerId
            addView(TextView(this@MainActivity).apply { text = "$nick" })
            addView(SeekBar(this@MainActivity).apply {
                max = 100
                progress = 100
                // Slider 0 to 100 maps to volume 0.0 to 1.0 for that peer, e.g. 50 gives 0.5.
                setOnSeekBarChangeListener(seek { p -> engine?.setVolume(peerId, p / 100.0) })
            }, LinearLayout.LayoutParams(0, -2, 1f))
        })
    }

    override fun onPeerReconnecting(peerId: String, reconnecting: Boolean) {
        // Every frame of the peer, camera and screen alike, gets its label rebuilt from the tag.
        tiles.filterKeys { it.startsWith("$peerId/") }.values.forEach {
            (it.getChildAt(1) as TextView).text = "${it.tag}" + if (reconnecting) " (reconnecting…)" else ""
        }
        status()
    }

    override fun onPeerClosed(peerId: String) {
        // filter copies the keys first, so dropTile can remove entries without changing the map
        // while it is iterated.
        tiles.keys.filter { it.startsWith("$peerId/") }.forEach(::dropTile)
        b.volumes.findViewWithTag<View>(peerId)?.let(b.volumes::removeView)
        status()
    }

    override fun onSpeaking(id: String, speaking: Boolean) {
        // Colour 0 clears the highlight; an id with no tile is ignored.
        tiles[id]?.setBackgroundColor(if (speaking) tbColor(R.color.tb_online) else 0)
    }
}
