/*
 * Keeps the host activity's screen on while the bound player is playing, and, depending on the
 * spec, only while it is also unmuted. bind swaps players: it removes the playback listener from
 * the old player and releases any keep-on this rule forced, then caches the new player's mute
 * state, adds the listener and forces keep-on if it is already warranted. Play, pause and
 * audio-change callbacks recompute shouldKeepScreenOn. applyKeepScreenOn forwards only changes to
 * the screen manager. videoCanPlay always returns true, so this rule never blocks autoplay.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors

import android.app.Activity
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener
import com.dratemex.mobile.client.android.player.ui.PlayerView
import java.lang.ref.WeakReference

/**
 * This rule governs when the screen is kept on. It will only do so when playback is
 * in a playing state and consults the YVideoScreenOnManager to delegate to the OS whether the
 * screen is kept on or off.
 */
class KeepScreenOnRule(
        activity: Activity,
        keepScreenOnSpec: KeepScreenOnSpec,
        val screenManager: YVideoScreenOnManager = YVideoScreenOnManager.instance
) : AutoManagedPlayerViewBehavior.Rule {

    companion object {
        val TAG: String = "KeepScreenOnRule"
    }

    /**
     * The activity is held weakly. If it has been collected, null is what reaches the screen
     * manager.
     */
    private val activityRef: WeakReference<Activity> = WeakReference(activity)

    // true for _when playing and not muted_, false for _when playing_
    private var isSensitiveToMuteStatus: Boolean
    /**
     * This caches the last seen mute state, so onAudioChanged can react only when muting actually
     * flips.
     */
    private var isPlayerMuted: Boolean = false

    /**
     * This holds the last value sent to the screen manager. Calls with the same value are dropped.
     */
    private var lastForcePlaying: Boolean = false

    private var player: VDMSPlayer? = null

    private val listener =
            object : PlaybackEventListener {

                override fun onPlaying() {
                    applyKeepScreenOn(shouldKeepScreenOn())
                }

                override fun onPaused() {
                    applyKeepScreenOn(shouldKeepScreenOn())
                }

                override fun onAudioChanged(
                        currentPositionMs: Long,
                        volumeBegin: Float,
                        volumeEnd: Float
                ) {
                    // Under WhenPlaying, mute changes cannot affect the outcome, so audio changes
                    // are ignored.
                    if (!isSensitiveToMuteStatus) return
                    player?.let {
                        val currentIsPlayerMuted = it.isMuted
                        // A volume change that leaves isMuted unchanged triggers nothing.
                        if (isPlayerMuted != currentIsPlayerMuted) {
                            isPlayerMuted = currentIsPlayerMuted
                            applyKeepScreenOn(shouldKeepScreenOn())
                        }
                    }
                            ?: "onAudioChanged but player is null in ${this@KeepScreenOnRule}"
                }
            }

    init {
        // Only the two playing specs are accepted. Passing Never throws, so callers must not build
        // this rule for that spec.
        when (keepScreenOnSpec) {
            KeepScreenOnSpec.WhenPlayingAndNotMuted -> this.isSensitiveToMuteStatus = true
            KeepScreenOnSpec.WhenPlaying -> this.isSensitiveToMuteStatus = false
            KeepScreenOnSpec.Never ->
                    throw IllegalArgumentException("cannot accept NEVER as a spec")
        }
    }

    override fun bind(player: VDMSPlayer?) {
        val localPlayer = this.player

        if (localPlayer != null) {
            localPlayer.removePlaybackEventListener(listener)
            // Keep-on forced for the old player is released before switching, so the new player
            // starts from the off state.
            if (lastForcePlaying) {
                applyKeepScreenOn(false)
            }
        }

        this.player = player

        if (player != null) {
            // The mute cache is seeded from the new player before listening, so later audio
            // changes compare against its real state.
            isPlayerMuted = player.isMuted
            player.addPlaybackEventListener(listener)
            if (shouldKeepScreenOn()) {
                applyKeepScreenOn(true)
            }
        }
    }

    private fun applyKeepScreenOn(newForcePlaying: Boolean) {
        // Repeated requests for the current value are ignored. This keeps calls to the screen
        // manager to actual on/off transitions.
        if (lastForcePlaying == newForcePlaying) {
            return
        }
        screenManager.toggleKeepScreenOn(activityRef.get(), newForcePlaying)
        lastForcePlaying = newForcePlaying
    }

    private fun shouldKeepScreenOn(): Boolean {
        return player?.let {
            // For example, a muted player that is playing gives false under WhenPlayingAndNotMuted
            // and true under WhenPlaying. With no player bound, the result is false.
            if (isSensitiveToMuteStatus && it.isMuted) {
                false
            } else {
                it.engineState.inPlayingState()
            }
        }
                ?: false
    }

    override fun onViewAttachedToWindow(playerView: PlayerView) {
        // Noop
    }

    override fun onViewDetachedFromWindow(playerView: PlayerView) {
        // Noop
    }

    override fun videoCanPlay(): Boolean {
        return true
    }

    override fun toString(): String {
        return "KeepScreenOnRule(" +
                "activity={$activityRef.get()}, " +
                "isSensitiveToMuteStatus=$isSensitiveToMuteStatus, " +
                "isPlayerMuted=$isPlayerMuted, " +
                "lastForcePlaying=$lastForcePlaying, " +
                "player=$player)"
    }
}
