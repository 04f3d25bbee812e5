/*
 * Decides whether the current media item may autoplay, based on its Wi-Fi flag, its status code
 * and whether a mobile network is connected. Player callbacks arrive through
 * LocalVDMSPlayerListener and connectivity broadcasts through ConnectivityMonitor. Both lead to
 * handleConnectionOrContentChange, which either blocks playback through sendError or lifts a block
 * and resumes play. The shared isAllowedToPlay flag is what videoCanPlay reports to the
 * auto-managed behavior. bind must be called before player events arrive, and the view must be
 * attached before any check runs, because that is where the ConnectivityManager is obtained.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui.behavior

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Context.CONNECTIVITY_SERVICE
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.ConnectivityManager.TYPE_MOBILE
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.UiEventType
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.data.StreamSyncData
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.behaviors.AutoManagedPlayerViewBehavior
import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule
import com.dratemex.mobile.client.android.player.ui.util.MediaItemInteractionUtil
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem

internal class NetworkChangeRule(
    private val autoPlayControls: AutoManagedPlayerViewBehavior.AutoPlayControls,
    private val type: NetworkAutoPlayConnectionRule.Type
) : AutoManagedPlayerViewBehavior.Rule {

    private val TAG = "NetworkChangeRule"

    private var player: VDMSPlayer? = null
    private lateinit var connectivityManager: ConnectivityManager
    private var connectivityMonitor = ConnectivityMonitor()
    private var vdmsPlayerListener = LocalVDMSPlayerListener()
    /**
     * Starts true and is set to false only in sendError, so videoCanPlay allows playback until a
     * check blocks it.
     */
    private var isAllowedToPlay = true

    override fun bind(vdmsPlayer: VDMSPlayer?) {
        // Detaches from the previous player first so that rebinding never leaves two players
        // sending events to this rule; passing null only unbinds.
        player?.removeVDMSPlayerListener(vdmsPlayerListener)
        player = vdmsPlayer
        vdmsPlayer?.addVDMSPlayerListener(vdmsPlayerListener)
    }

    override fun videoCanPlay(): Boolean {
        return isAllowedToPlay
    }

    /**
     * With no current item, the only effect is to reset isAllowedToPlay to true.
     */
    fun handleConnectionOrContentChange() {
        // check if video is null
        player?.currentMediaItem?.let { mediaItem ->
            val isVideoWifiAllowed = (mediaItem as SapiMediaItem).isWifiAllowed
            val videoStatusCode = mediaItem.statusCode

            // Branches are tested in order, so status "214" blocks even a Wi-Fi-allowed item.
            // Example: an item with isWifiAllowed false and no mobile connection goes to
            // sendError; after mobile connects, the next check reaches the !isAllowedToPlay
            // branch, which unblocks it and calls play.
            when {
                "214" == videoStatusCode -> {
                    sendError(mediaItem)
                    // Returning here skips the trailing lines, so the user error and
                    // isAllowedToPlay false that sendError set both stay in place.
                    return
                }
                // Wi-Fi allowed items lift any block this rule set for an earlier item.
                isVideoWifiAllowed -> {
                    if (!isAllowedToPlay) {
                        isAllowedToPlay = true
                        player?.play()
                    }
                }
                !isVideoWifiAllowed && !hasMobileConnectivity() -> {
                    sendError(mediaItem)
                    return
                }
                !isAllowedToPlay -> {
                    isAllowedToPlay = true
                    player?.play()
                }
            }

            // Reached only when the item is not blocked, and clears any user error left by an
            // earlier sendError.
            MediaItemInteractionUtil.setUserError(mediaItem, false)
        }

        isAllowedToPlay = true
    }

    fun hasMobileConnectivity(): Boolean {
        // Only the mobile network type is queried, and connectivityManager must already be
        // assigned by onViewAttachedToWindow.
        val activeNetwork = connectivityManager.getNetworkInfo(TYPE_MOBILE)
        return activeNetwork?.isConnected == true
    }

    private fun sendError(mediaItem: SapiMediaItem) {
        // The flag is cleared before pausing, so videoCanPlay already reports false when the
        // auto-play controls react.
        isAllowedToPlay = false
        MediaItemInteractionUtil.setUserError(mediaItem, true)

        player?.clearVideoSurface()
        autoPlayControls.pause()

        // The event carries "214" and the Wi-Fi message whether the block came from the status
        // code or from missing mobile connectivity.
        val videoErrorEvent = VideoErrorEvent(
            mediaItem, player?.currentBreakItem, "214", "Video is WIFI restricted.", true
        )
        player?.logEvent(videoErrorEvent)
    }

    override fun onViewAttachedToWindow(playerView: PlayerView?) {
        playerView?.let {
            // Registers on every attach; each connectivity broadcast re-runs the check.
            it.context.registerReceiver(connectivityMonitor, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
            connectivityManager =
                it.context.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        }
    }

    override fun onViewDetachedFromWindow(playerView: PlayerView?) {
        playerView?.let {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, for example a detach without a matching attach; that case is ignored.
            try {
                it.context.unregisterReceiver(connectivityMonitor)
            } catch (ignore: IllegalArgumentException) {}
        }
    }

    inner class LocalVDMSPlayerListener : VDMSPlayerListener {
        override fun onEvent(event: TelemetryEvent?) {
            super.onEvent(event)
            // Only these four event types trigger a re-check; all other events are ignored.
            when (event!!.type()) {
                TelemetryEventType.VIDEO_STARTED.toString(), TelemetryEventType.PLAY_REQUESTED.toString(), TelemetryEventType.PLAYING.toString(), UiEventType.VIDEO_PLAY_PAUSE_TAP.toString() -> {
                    handleConnectionOrContentChange()
                }
            }
        }

        override fun onContentChanged(
            contentType: Int,
            mediaItem: MediaItem<*, *, *, *, *, *>,
            breakItem: BreakItem?
        ) {
            super.onContentChanged(contentType, mediaItem, breakItem)
            handleConnectionOrContentChange()
        }

        override fun onStreamSyncDataLoaded(streamSyncData: StreamSyncData?) {
            super.onStreamSyncDataLoaded(streamSyncData)
            handleConnectionOrContentChange()
        }

        override fun onStreamSyncDataRendered(streamSyncData: StreamSyncData?) {
            super.onStreamSyncDataRendered(streamSyncData)
            handleConnectionOrContentChange()
        }
    }

    /**
     * The intent is not inspected, so any connectivity broadcast causes a full re-evaluation.
     */
    inner class ConnectivityMonitor : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            handleConnectionOrContentChange()
        }
    }
}
