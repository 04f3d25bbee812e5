/*
 * A LinearLayout that inflates a sync-message view and shows or hides it in response to VIDEO_SYNC
 * telemetry from a bound player. bind() moves the single listener from the old player to the new
 * one. The listener shows the message for a "pr" strategy whose duration exceeds the configured
 * minimum, when the config allows the indicator. A "none" strategy hides it, and every other event
 * leaves it unchanged.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.annotation.RequiresApi
import androidx.annotation.UiThread

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType
import com.dratemex.mobile.client.android.analytics.events.player.VideoSyncEvent
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener
import com.dratemex.mobile.client.android.player.ui.IPreloadPlayerControl
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig

class SyncLayout : LinearLayout, IPreloadPlayerControl {

    var player: VDMSPlayer? = null

    /**
     * Assigned in initView, which both constructors call, so it is set before any listener event
     * can reach it.
     */
    lateinit var syncMessageId: LinearLayout

    /**
     * The same instance is added and later removed, so removeVDMSPlayerListener finds the object
     * that was registered.
     */
    var vdmsPlayerListener: VDMSPlayerListener = VideoSyncListener()

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context)
    }

    private fun initView(context: Context) {
        inflate(context, R.layout.sync_message_layout, this)
        syncMessageId = findViewById(R.id.syncMessageId)
    }

    override fun bind(player: VDMSPlayer?) {
        // Detaching from the previous player first stops it from driving this view; passing null
        // only unbinds.
        this.player?.removeVDMSPlayerListener(vdmsPlayerListener)
        this.player = player;
        this.player?.addVDMSPlayerListener(vdmsPlayerListener)
    }

    @UiThread
    private fun hideSyncMessage() {
        // INVISIBLE keeps the view's space in the layout, so toggling does not shift neighbouring
        // views.
        syncMessageId.visibility = View.INVISIBLE
    }

    @UiThread
    private fun showSyncMessage() {
        syncMessageId.visibility = View.VISIBLE
    }

    private inner class VideoSyncListener : VDMSPlayerListener.Base() {

        override fun onEvent(event: TelemetryEvent) {
            when (TelemetryEventType.fromString(event.type())) {
                TelemetryEventType.VIDEO_SYNC -> {
                    // Smart cast; a VIDEO_SYNC event that is not a VideoSyncEvent throws
                    // ClassCastException here.
                    event as VideoSyncEvent
                    // Example with a 500 ms threshold and the indicator enabled: "pr" lasting 800
                    // ms shows the message. "pr" lasting exactly 500 ms matches neither branch, so
                    // visibility stays as it was.
                    if (event.syncStrategy == "pr" && event.durationMs > SapiMediaItemProviderConfig.getInstance().minSyncUiDisplayThresholdMs && SapiMediaItemProviderConfig.getInstance().displaySyncUiIndicator) {
                        //set sync layout visible here
                        showSyncMessage()
                    } else if (event.syncStrategy == "none") {
                        //set sync layout invisible
                        hideSyncMessage()
                    }
                }
                else -> {
                }
            }
        }
    }
}
