/*
 * Extends the basic behavior with an orientation listener that opens the full-screen video
 * activity when the device is turned to landscape. The listener is enabled when the view attaches
 * to a window and disabled when it detaches, so rotations are only watched while the view is
 * attached. Each reading must meet all the conditions in the trigger check before a full-screen
 * toggle event is logged and launchFullScreenActivity runs.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors

import android.app.Activity
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
import android.util.AttributeSet
import android.view.OrientationEventListener
import androidx.fragment.app.Fragment
import com.dratemex.mobile.client.android.analytics.events.playerui.FullScreenToggleEvent
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.FullscreenVideoActivity
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil
import java.lang.ref.WeakReference

/**
 * A default player view behavior for the full screen version of the player.
 */
open class FullScreenPlayerViewBehavior @JvmOverloads constructor(
    playerView: PlayerView,
    attrs: AttributeSet?,
    fragmentRef: WeakReference<Fragment>? = null,
    keepScreenOnSpecAttrOverride:KeepScreenOnSpec? = null,
    activity: Activity? = ActivityUtil.scanForActivity(playerView.context)
) : BasicPlayerViewBehavior(
        playerView,
        attrs,
        fragmentRef,
        keepScreenOnSpecAttrOverride,
        activity
    ) {

    // Launches full screen when the device turns to landscape during unmuted playback
    private val mOrientationListener = object : OrientationEventListener(playerView.context) {
        override fun onOrientationChanged(orientation: Int) {
            // The raw angle from the sensor is mapped to an ActivityInfo screen orientation, then
            // compared with the two landscape constants below.
            val newOrientation = ActivityUtil.angleToOrientation(orientation)
            val activity = ActivityUtil.scanForActivity(playerView.context)
            val player = playerView.player
            // All conditions must hold. There must be a player and a host activity, and the host
            // must not already be FullscreenVideoActivity, so full screen is not relaunched from
            // inside itself. The orientation must be landscape or reverse landscape, the engine
            // must be in a playing state and the player must be unmuted.
            val trigger = player != null
                    && activity != null
                    && activity !is FullscreenVideoActivity
                    && newOrientation != ORIENTATION_UNKNOWN
                    && (newOrientation == SCREEN_ORIENTATION_LANDSCAPE || newOrientation == SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                    && player?.engineState?.inPlayingState() ?: false
                    && player?.isMuted == false

            if (trigger) {
                // The event records the playback position divided by 1000, turning milliseconds
                // into seconds, and tags the action as GES.
                player?.logEvent(FullScreenToggleEvent(
                        true,
                        player.currentPositionMs / 1000,
                        FullScreenToggleEvent.FullScreenToggleAction.GES))
                // trigger is only true when player is non-null, so the non-null assertion is
                // reached only with a player.
                launchFullScreenActivity(player!!)
            }
        }
    }

    /**
     * Enables the orientation listener once attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The listener starts receiving orientation readings only after the base attach handling
        // has run.
        mOrientationListener.enable()
    }

    /**
     * Disables the orientation listener once detached.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Disabling the listener on detach stops readings from a view that is no longer on screen.
        mOrientationListener.disable()
    }

    /**
     * Launches the full screen activity for the given player.
     */
    open fun launchFullScreenActivity(player: VDMSPlayer) {
        // Subclasses can override this to launch full screen differently. The default starts the
        // activity from the player view's context.
        playerView.context.startActivity(
                FullscreenVideoActivity.create(playerView.context, player, false))
    }
}
