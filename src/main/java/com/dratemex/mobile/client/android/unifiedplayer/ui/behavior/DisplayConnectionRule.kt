/*
 * Blocks playback of a non-castable media item while an external display is connected, as a rule
 * plugged into an auto-managed player view. Display add and remove callbacks and several player
 * telemetry events all lead back to one check that sets the shared isMirroring flag, pauses the
 * player and logs an error. videoCanPlay reads that flag. bind must be called with a player before
 * any listener is registered, and with null to unregister them.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui.behavior

import android.content.Context
import android.hardware.display.DisplayManager
import androidx.fragment.app.Fragment
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.UiEventType
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.behaviors.AutoManagedPlayerViewBehavior
import com.dratemex.mobile.client.android.player.ui.behaviors.FragmentLifecycleTracker
import com.dratemex.mobile.client.android.player.ui.util.MediaItemInteractionUtil
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.DisplayUtil
import java.lang.ref.WeakReference

class DisplayConnectionRule constructor(private val autoPlayControls: AutoManagedPlayerViewBehavior.AutoPlayControls, private val context: Context): AutoManagedPlayerViewBehavior.Rule {

    private val TAG = "DisplayConnectionRule"

    private val vdmsPlayerListener = LocalVDMSPlayerListener()
    private var player: VDMSPlayer? = null

    private val displayMonitor = DisplayMonitor()

    /**
     * Used both to register the display listener and to ask DisplayUtil whether an external
     * display is present.
     */
    private val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    /**
     * Becomes true on any external display, castable item or not, and is cleared only from
     * onDisplayRemoved.
     */
    private var isMirroring = false

    /**
     * Exceptions from the display query or the casts below are caught and not rethrown, so a
     * failed check leaves isMirroring unchanged.
     */
    private fun handleMultipleDisplays() {
        try {
            if(DisplayUtil.isExternalDisplayConnected(displayManager)) {
                isMirroring = true
                // The validity check guarantees the SapiMediaItem cast on the next lines succeeds.
                if (isValidSapiMediaItem() && !isMirroringAllowed()) {
                    autoPlayControls.pause()
                    val sapiMediaItem = player!!.currentMediaItem as SapiMediaItem
                    MediaItemInteractionUtil.setUserError(sapiMediaItem, true)
                    // The error is flagged on the item before it is logged, and the player is
                    // paused before either step.
                    val videoErrorEvent = VideoErrorEvent(sapiMediaItem, player!!.currentBreakItem, "-3", "Multiple video detected for non cast enabled video ", true)
                    (player!! as VDMSPlayer?)!!.logEvent(videoErrorEvent)
                }

            }
        } catch (e: Exception) {
            "display exception ${e.message}"
        }
    }

    override fun bind(player: VDMSPlayer?) {
        // Listeners are removed only when going from a bound player to null.
        if (player == null && this.player != null) {
            this.player!!.removeVDMSPlayerListener(vdmsPlayerListener)
            displayManager.unregisterDisplayListener(displayMonitor)
        }

        this.player = player

        if (player != null) {
            this.player!!.addVDMSPlayerListener(vdmsPlayerListener)
            displayManager.registerDisplayListener(displayMonitor, null)

            // Playback is requested right after listeners are attached, so a later display or
            // telemetry event can still pause it.
            autoPlayControls.play()
        }
    }

    /**
     * False for a missing or non-Sapi item, so such items count as not allowed.
     */
    private fun isMirroringAllowed() : Boolean {
        if (isValidSapiMediaItem() &&
                (player!!.currentMediaItem as SapiMediaItem).isCastable) {
                return true
        }
        return false
    }

    private fun isValidSapiMediaItem() : Boolean {
        return player != null && player!!.currentMediaItem != null && player!!.currentMediaItem is SapiMediaItem
    }

    override fun onViewAttachedToWindow(playerView: PlayerView) {}

    override fun onViewDetachedFromWindow(playerView: PlayerView) {}

    /**
     * Fragment lifecycle handling is left entirely to FragmentLifecycleTracker, keyed by this
     * rule.
     */
    override fun setFragmentRef(reference: WeakReference<Fragment>?) {

        FragmentLifecycleTracker.setFragmentRef(this, reference)
    }

    override fun fragmentResumed() {
        FragmentLifecycleTracker.onResumed(this)
    }

    override fun fragmentPaused() {
        FragmentLifecycleTracker.onPaused(this)
    }

    private inner class DisplayMonitor : DisplayManager.DisplayListener {
        override fun onDisplayRemoved(displayId: Int) {

            try {
                // The user-error reset and play call below run on every removal, even when another
                // external display remains.
                if (DisplayUtil.isExternalDisplayConnected(displayManager) == false) {
                    isMirroring = false
                }
                player?.let {
                    it.currentMediaItem?.let {
                        MediaItemInteractionUtil.setUserError(it, false)
                    }
                }
                autoPlayControls.play()
            }catch (e: Exception) {
                "display exception ${e.message}"
            }


        }

        override fun onDisplayAdded(displayId: Int) {
            handleMultipleDisplays()

        }

        override fun onDisplayChanged(displayId: Int) {
        }

    }



    /**
     * Four event types re-run the display check: start, play request, playing and play/pause tap.
     */
    private inner class LocalVDMSPlayerListener : VDMSPlayerListener.Base() {
        override fun onEvent(event: TelemetryEvent?) {
            super.onEvent(event)

            val eventType = TelemetryEventType.fromString(event!!.type())
            if (eventType == TelemetryEventType.VIDEO_STARTED) {
                handleMultipleDisplays()
            }else if (eventType == TelemetryEventType.PLAY_REQUESTED) {
                handleMultipleDisplays()
            }else if (eventType == TelemetryEventType.PLAYING) {
                handleMultipleDisplays()
            }else if ((eventType as Any?) == UiEventType.VIDEO_PLAY_PAUSE_TAP) {
                handleMultipleDisplays()
            }
        }
    }

    /**
     * For example, with an external display connected and a non-castable item, isMirroring is true
     * and mirroring is not allowed, so this returns false.
     */
    override fun videoCanPlay(): Boolean {
        return !isMirroring || isMirroringAllowed()
    }



}
