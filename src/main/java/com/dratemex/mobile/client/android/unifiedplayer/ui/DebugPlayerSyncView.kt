/*
 * A debug overlay that sits inside a PlayerView, shows the sync telemetry the player reports, and
 * lets the user edit the current media item's sync config. The 3- and 4-argument constructors run
 * init, which inflates the layout and wires the controls. onAttachedToWindow finds the nearest
 * PlayerView ancestor and registers the telemetry listener, and onDetachedFromWindow removes it.
 * The seek bar, the pull and catch-up switches and the update button all lead to applySyncConfig,
 * which reads the shared syncRate plus the form fields and replaces the config with an edited
 * copy.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui

import android.content.Context
import android.os.Build
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.annotation.UiThread

import com.dratemex.mobile.client.android.analytics.events.player.SyncDebugInfoEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.player.PlayerConfig
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.PlayerViewEventListener

import kotlinx.android.synthetic.main.debug_player_sync.view.*

class DebugPlayerSyncView : FrameLayout {

    // The fraction added to and subtracted from 1 to get the max and min pull speeds. With the
    // default 0.2 the speeds are 1.2 and 0.8, and the seek bar starts at progress 20.
    private var syncRate: Float = 0.2F

    private val playerViewListener = object : PlayerViewEventListener {
        override fun onEvent(event: TelemetryEvent?) {
            super.onEvent(event)
            // Every event is passed to super first, but only sync debug events update the labels.
            if (event is SyncDebugInfoEvent) {
                val syncEvent = event.playerSyncDebugInfo
                // Live latency is the current time minus the frame's program date time. For
                // example, a time of 10,500 ms and framePDTMs of 10,000 gives 500 ms.
                val messageGlassToGlassTimeMs =
                    getCurrentTimeMs() - syncEvent.framePDTMs

                // The clock is read again here, so the system time shown can be slightly later
                // than the time used for the latency.
                this@DebugPlayerSyncView.tvSystemTimeValue!!.text = "${getCurrentTimeMs()}"
                this@DebugPlayerSyncView.tvSyncRateValue!!.text = "${syncEvent.syncRate}"
                // The frame PDT is shown divided by 1000 rather than in milliseconds.
                this@DebugPlayerSyncView.tvFramePDTValue!!.text = "${syncEvent.framePDTMs / 1000}"
                this@DebugPlayerSyncView.tvFirstFrameValue!!.text = "${syncEvent.firstFrameMs}"
                this@DebugPlayerSyncView.tvLiveLatencyValue!!.text = "${messageGlassToGlassTimeMs}"
                this@DebugPlayerSyncView.tvSyncOffsetValue!!.text = "${syncEvent.syncOffsetMs}"
                this@DebugPlayerSyncView.tvLatestManifestLoadValue!!.text = "${syncEvent.latestManifestMs}"
                this@DebugPlayerSyncView.tvSyncStrategyValue!!.text = syncEvent.syncStrategy.toString()
                this@DebugPlayerSyncView.tvUuidValue!!.text = syncEvent.uuid
                this@DebugPlayerSyncView.tvVideoSessionValue!!.text = syncEvent.videoSession
            }
        }
    }

    // The generated 1- and 2-argument constructors pass defStyleAttr 0 to the 3-argument
    // constructor, so they also run init.
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, 0)

    private fun init(context: Context) {
        // The layout must be inflated before the setup calls, because they reach the inflated
        // child views.
        inflate(context, R.layout.debug_player_sync, this)
        setupSeekBar()
        setupSwitches()

        // Text edits do not apply the config on their own, so the button is the way to push new
        // millisecond values.
        this@DebugPlayerSyncView.btnUpdate.setOnClickListener {
            applySyncConfig()
        }
        // Removing the view from its parent detaches it, which unregisters the telemetry listener
        // in onDetachedFromWindow.
        this@DebugPlayerSyncView.btnClose.setOnClickListener {
            if (this@DebugPlayerSyncView.parent is ViewGroup) {
                val player = this@DebugPlayerSyncView.parent as ViewGroup
                player.removeView(this@DebugPlayerSyncView)
            }
            findViewById<ScrollView>(R.id.player_sync_debug_view).visibility = View.GONE
        }

        // The view opens on the controls panel rather than the metadata panel.
        setControlMode(true)
    }

    @UiThread
    private fun isInputValid(): Boolean {
        // Only empty fields count as invalid, and each empty field stops the apply and shows a
        // toast.
        val isInputValid = when {
            etGlobal.text.isEmpty() -> {
                false
            }
            etSeek.text.isEmpty() -> {
                false
            }
            etPause.text.isEmpty() -> {
                false
            }
            else -> {
                true
            }
        }
        if(!isInputValid) {
            Toast.makeText(context, "Please enter valid input", Toast.LENGTH_LONG).show()
        }
        return isInputValid
    }

    private fun setupSeekBar() {
        // The label shows the max pull speed, 1 + syncRate.
        this@DebugPlayerSyncView.tvPlaybackSpeedValue.text = "${ 1 + this.syncRate }".toString()
        this@DebugPlayerSyncView.playbackSeekBar.progress = (this.syncRate * 100).toInt()
        this@DebugPlayerSyncView.playbackSeekBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            // The rate changes only when the user releases the bar, not while dragging. Progress
            // 35 gives syncRate 0.35 and a label of 1.35.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                this@DebugPlayerSyncView.tvPlaybackSpeedValue.text = "${ 1 + (seekBar!!.progress / 100F) }".toString()
                this@DebugPlayerSyncView.syncRate = seekBar!!.progress / 100F
                this@DebugPlayerSyncView.playbackSeekBar.progress = seekBar.progress
                applySyncConfig()
            }
        })
    }

    // Toggling any of the three sync switches re-applies the full config at once, using the
    // current text fields.
    private fun setupSwitches() {
        this@DebugPlayerSyncView.switchPauseToPull.setOnCheckedChangeListener { _, _ ->
            applySyncConfig()
        }

        this@DebugPlayerSyncView.switchSeekToCatch.setOnCheckedChangeListener { _, _ ->
            applySyncConfig()
        }

        this@DebugPlayerSyncView.switchSkipSilence.setOnCheckedChangeListener { _, _ ->
            applySyncConfig()
        }

        this@DebugPlayerSyncView.switchView.setOnCheckedChangeListener { _, isChecked ->
            setControlMode(isChecked)
        }
    }

    // The controls panel and the metadata panel are never visible together.
    private fun setControlMode(isControlModeOn: Boolean) {
        if (isControlModeOn) {
            this@DebugPlayerSyncView.debug_view_controls.visibility = View.VISIBLE
            this@DebugPlayerSyncView.debug_view_meta_data.visibility = View.GONE
        } else {
            this@DebugPlayerSyncView.debug_view_controls.visibility = View.GONE
            this@DebugPlayerSyncView.debug_view_meta_data.visibility = View.VISIBLE
        }
    }

    private fun applySyncConfig() {
        if (isInputValid()) {
            // copy keeps every other config field. The pull speeds become 1 ± syncRate, and the
            // three millisecond limits come from the text fields.
            val originalSyncConfig = playerView.player?.currentMediaItem?.syncConfig
            playerView.player?.currentMediaItem?.syncConfig = originalSyncConfig?.copy(
                pullMaxPlaybackSpeed = 1 + (this@DebugPlayerSyncView.syncRate),
                pullMinPlaybackSpeed = 1 - (this@DebugPlayerSyncView.syncRate),
                pause2PullOnSync = this@DebugPlayerSyncView.switchPauseToPull.isChecked,
                seek2CatchUpOnSync = this@DebugPlayerSyncView.switchSeekToCatch.isChecked,
                maxLatencyMs = etGlobal.text.toString().toLong(),
                catchUpDataMs = etSeek.text.toString().toLong(),
                pausedPullDataMs = etPause.text.toString().toLong()
            )!!
        }
    }

    // Queries the NTP clock, but the reported time is always the device clock.
    internal fun getCurrentTimeMs(): Long {
        PlayerConfig.DEFAULT.ntpClock?.getCurrentTimeMs()
        return System.currentTimeMillis()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ): super(context, attrs, defStyleAttr, defStyleRes) {
        init(context)
    }

    // This is set only in onAttachedToWindow. Reading it earlier, for example through
    // applySyncConfig, throws because the lateinit property is uninitialized.
    private lateinit var playerView: PlayerView

    // Walks up the parent chain and returns the first PlayerView found, or null once the chain
    // ends.
    private fun getPlayerView(): PlayerView? {
        var ancestor = parent
        while (ancestor != null) {
            if (ancestor is PlayerView) {
                return ancestor
            } else {
                ancestor = ancestor.parent
            }
        }
        return null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Attaching outside a PlayerView hierarchy throws here, because of the non-null assertion.
        playerView = getPlayerView()!!
        playerView.addPlayerViewEventListener(playerViewListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The same listener instance is removed, so no label updates happen after detach.
        playerView.removePlayerViewEventListener(playerViewListener)
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        super.onRestoreInstanceState(state)
    }
}
