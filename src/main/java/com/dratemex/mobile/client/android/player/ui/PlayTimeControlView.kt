/*
 * Shows the bound player's play time as text: remaining time for on-demand content, or a
 * clock-style time for live streams that allow scrubbing. bind moves three listeners from the old
 * player to the new one and draws a first value. After that, play-time ticks, the onPlaying event
 * and scrub callbacks from the shared PlayerScrubManager each work out a position and a duration
 * and pass them to setPlaybackText. The scrub listener and the tick listener share
 * scrubPositionSec, scrubOffsetSec, lastPlayTimeSec and durationMs. While a scrub is in progress,
 * only the scrub callbacks write the text.
 */
package com.dratemex.mobile.client.android.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil
import com.dratemex.mobile.client.android.player.ui.util.TimeFormatUtil
import com.dratemex.mobile.client.android.player.ui.util.UiThreadUtils
import com.dratemex.mobile.client.android.player.ui.widget.PlayerScrubManager

import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * The base play time control for [PlayerView].
 *
 * This control will update its text value to reflect the current play time of video content.
 * It should be hosted inside of a [PlayerView] to receive events from the player.
 *
 * ```
 * <com.dratemex.mobile.client.android.player.ui.PlayTimeControlView
 *   xmlns:android="http://schemas.android.com/apk/res/android"
 *   android:id="@+id/playtime_control"
 *   android:layout_width="wrap_content"
 *   android:layout_height="wrap_content"
 *   android:padding="4dp"
 *   android:textColor="#FFFFFF"
 *   android:textSize="16sp" />
 * ```
 *
 */
open class PlayTimeControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr),
    IPlayerControl {

    private var player: VDMSPlayer? = null
    /**
     * Last duration passed to the text, in ms; the scrub callbacks reuse it as the duration they
     * show.
     */
    private var durationMs = 0L
    /**
     * Length reported by the last scrub callback; a live position within toleranceSec of it counts
     * as the live edge.
     */
    private var scrubTotalLength = 0L
    /**
     * Live start in epoch seconds: the media item's event start, or the moment updateLiveState
     * ran.
     */
    private var startTimeSec = 0L
    /**
     * Seconds played since the last scrub event; it is added to the scrub position so a live
     * stream that was scrubbed back keeps moving forward.
     */
    private var scrubOffsetSec = 0L
    /**
     * True only when the player is live and live scrubbing is allowed; it selects the live
     * branches and the live text format.
     */
    private var isLive: Boolean = false
    private var liveScrubAllowed = false

    private val playTimeListener = PlayTimeListener()
    private val playbackStateListener = PlaybackStateListener()
    private val scrubListener = ScrubListener()

    private val scrubManager = PlayerScrubManager.getInstance()

    /**
     * Puts the live scrub state at its edge, because scrubPositionSec equals scrubTotalLength and
     * later ticks fall back to wall-clock time, then clears the text to zero; after this, bind no
     * longer draws its live first text because the markers are no longer -1.
     */
    fun resetPlay() {
        this.lastPlayTimeSec = 0L
        this.scrubOffsetSec = 0L
        this.scrubPositionSec = scrubTotalLength
        setPlaybackText(0, 0)
    }

    init {
        // Only the layout editor preview gets placeholder text; at runtime the text waits for
        // bind.
        if (isInEditMode) {
            setPlaybackText(
                _PLACEHOLDER_CURRENT_POSITION_MS,
                _PLACEHOLDER_DURATION_MS
            )
        }
    }

    private fun updateLiveState() {
        // Inside run, isLive and this.isLive refer to the player; the view's own flag combines the
        // player's flag with liveScrubAllowed, which is false when no media item is loaded.
        player?.run {
            currentMediaItem?.let {
                liveScrubAllowed = it.isLiveScrubbingAllowed
            } ?: run {
                liveScrubAllowed = false
            }
            this@PlayTimeControlView.isLive = this.isLive && liveScrubAllowed

            if (this@PlayTimeControlView.isLive) {
                // Falls back to wall-clock time if the media item disappeared between the two
                // reads or has no event start.
                startTimeSec = currentMediaItem?.eventStart ?: getCurrentSystemTimeInSec()
            }
        }
    }

    private fun updateVisibility() {
        player?.run {
            // Here the unqualified isLive is the player's, because run makes the player the
            // innermost receiver, so a live stream without scrubbing hides the view.
            visibility =
                if (isLive && !liveScrubAllowed) View.GONE else View.VISIBLE
        }
    }

    /**
     * Bind the time view to a user-provided [VDMSPlayer]. After bind() is called,
     * this time view will update each time the player receives a time change event.
     *
     * @param player The player instance to bind this control to
     */
    override fun bind(player: VDMSPlayer?) {
        (this.player)?.removePlaybackPlayTimeChangedListener(playTimeListener)
        (this.player)?.removePlaybackEventListener(playbackStateListener)
        // Listeners are detached from the previous player before the field changes, so a rebind
        // leaves no callbacks on the old one.
        scrubManager.removeListener(this.player, scrubListener)

        this.player = player

        // A null player hides the control, except in the layout editor, and returns with no
        // listeners attached.
        val player = this.player ?: run {
            if (!isInEditMode) {
                visibility = View.GONE
            }
            return
        }

        updateLiveState()
        visibility =
            if (player.isLive && !liveScrubAllowed) View.GONE else View.VISIBLE
        if (isLive) {
            val sysCurrent = getCurrentSystemTimeInSec()
            // Live text is drawn here only when no tick, scrub or resetPlay has replaced the -1
            // markers; both arguments are the current epoch second.
            if ((lastPlayTimeSec == -1L && scrubPositionSec == -1L)) {
                setPlaybackText(sysCurrent, sysCurrent)
            }
        } else {
            setPlaybackText(player.currentPositionMs, player.durationMs)
        }

        player.addPlaybackPlayTimeChangedListener(playTimeListener)
        player.addPlaybackEventListener(playbackStateListener)
        scrubManager.addListener(this.player, scrubListener)
    }

    protected open fun setPlaybackText(currentMs: Long, durationMs: Long) {
        // Only the text assignment goes through UiThreadUtils; the accessibility description is
        // set directly on the calling thread with the same two values.
        UiThreadUtils.runOnUiThread {
            text = if (isLive) TimeFormatUtil.formatLiveTime(
                currentMs,
                durationMs
            ) else TimeFormatUtil.formatRemainingTimeVideo(
                currentMs,
                durationMs
            )
        }

        UIAccessibilityUtil.setContentDescriptionTimeRemaining(
            this,
            currentMs,
            durationMs
        )
    }

    private fun getCurrentSystemTimeInSec(): Long {
        return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
    }

    private inner class PlayTimeListener : PlaybackPlayTimeChangedListener.Base() {
        override fun onPlayTimeChanged(currentMs: Long, durationMs: Long) {
            player ?: return
            val player = player!!
            var totalMs = durationMs
            var currentTimeMs = currentMs
            updateVisibility()
            var validMedia = player.hasPlaybackBegun()
            when {
                isLive -> {
                    // Live streams show wall-clock time, unless the scrubbed position lags behind it
                    val sysCurrent = getCurrentSystemTimeInSec()
                    // Player clock in whole seconds; the division truncates, so 2999 ms gives 2.
                    val currentTimeInSec = currentTimeMs / 1000

                    val target = when {
                        currentTimeInSec > 0 && validMedia -> {
                            // Adds the seconds played since the previous tick, so after a scrub
                            // the offset follows how far playback has moved past scrubPositionSec.
                            scrubOffsetSec += currentTimeInSec - lastPlayTimeSec

                            when {
                                // Example: start 1000, scrub 300, offset 10 and now 2000 give
                                // 1310, which is 690 s away from now, with 700 s left to the scrub
                                // length of 1000, so 1310 is shown instead of now.
                                abs(startTimeSec + scrubPositionSec + scrubOffsetSec - sysCurrent) >
                                        toleranceSec
                                        && scrubTotalLength - scrubPositionSec > toleranceSec ->
                                    startTimeSec + scrubPositionSec + scrubOffsetSec
                                else -> sysCurrent
                            }
                        }
                        else -> sysCurrent
                    }

                    lastPlayTimeSec = currentTimeInSec
                    // Both values go out in ms: the duration is now and the position is the
                    // target, so the live formatter receives two epoch times.
                    totalMs = sysCurrent * 1000
                    currentTimeMs = target * 1000
                }
            }
            // Stored so the scrub callbacks can show the same duration.
            this@PlayTimeControlView.durationMs = totalMs
            when {
                // During a scrub, ticks still update the offsets but leave the text to the scrub
                // listener.
                !scrubListener.isScrubbing -> setPlaybackText(currentTimeMs, totalMs)
            }
        }
    }

    // When playback starts, refresh the displayed time
    private inner class PlaybackStateListener : PlaybackEventListener.Base() {
        override fun onPlaying() {
            super.onPlaying()
            player ?: return

            updateVisibility()

            val playTimeMs: Long
            val totalPlaybackMs: Long

            when {
                isLive -> {
                    totalPlaybackMs = getCurrentSystemTimeInSec()
                    val current = when {
                        // A positive scrub position more than toleranceSec short of the scrub
                        // length shows the scrubbed point without the offset; otherwise it shows
                        // now, in epoch seconds.
                        scrubPositionSec > 0L && scrubTotalLength - scrubPositionSec >
                                toleranceSec ->
                            startTimeSec + scrubPositionSec
                        else -> totalPlaybackMs
                    }
                    // Assigns the view's durationMs field, which later scrub callbacks reuse.
                    durationMs = totalPlaybackMs * 1000
                    playTimeMs = current * 1000
                }
                else -> {
                    durationMs = player!!.durationMs
                    playTimeMs = player!!.currentPositionMs
                }
            }

            when {
                !scrubListener.isScrubbing -> setPlaybackText(playTimeMs, durationMs)
            }
        }
    }

    /**
     * Last scrub position in seconds; it stays -1 until a scrub or resetPlay, which bind checks.
     */
    private var scrubPositionSec: Long = -1L
    private val toleranceSec = 4L
    /**
     * Player second seen at the previous tick; -1 before any tick, and set to 0 by resetPlay and
     * onScrubEnd.
     */
    private var lastPlayTimeSec = -1L

    private inner class ScrubListener : PlayerScrubManager.PlayerScrubListener {
        var isScrubbing = false

        /**
         * Each scrub callback stores the position, clears the offset and shows the position at
         * once; for live content it becomes epoch ms through startTimeSec, so start 1000 and
         * position 120 show 1,120,000, while on-demand positions pass through unchanged.
         */
        override fun onScrubProgress(scrubPosition: Long, duration: Long) {
            scrubPositionSec = scrubPosition
            scrubOffsetSec = 0L
            setPlaybackText(
                if (isLive) (scrubPositionSec + startTimeSec) * 1000 else scrubPosition,
                durationMs
            )
            // The scrub length is stored only after the text update.
            scrubTotalLength = duration
        }

        override fun onScrubStart(startPosition: Long, duration: Long) {
            scrubPositionSec = startPosition
            scrubOffsetSec = 0L
            setPlaybackText(
                if (isLive) (scrubPositionSec + startTimeSec) * 1000 else startPosition,
                durationMs
            )
            // Set after the first text update; from here on, ticks and onPlaying stop writing the
            // text.
            isScrubbing = true
            scrubTotalLength = duration
        }

        override fun onScrubEnd(endPosition: Long, duration: Long) {
            scrubPositionSec = endPosition
            scrubOffsetSec = 0L
            setPlaybackText(
                if (isLive) (scrubPositionSec + startTimeSec) * 1000 else endPosition,
                durationMs
            )
            isScrubbing = false
            // With this at 0, the first tick after the scrub adds its whole second count to
            // scrubOffsetSec.
            lastPlayTimeSec = 0L

            scrubTotalLength = duration
        }
    }

    companion object {
        /**
         * Preview values for the layout editor: 10 s shown against 25 s.
         */
        const val _PLACEHOLDER_CURRENT_POSITION_MS = 10000L
        const val _PLACEHOLDER_DURATION_MS = 25000L
    }

    /**
     * Both checks are handed to PlayerControlHelper.
     */
    override fun isValidPlayer(player: VDMSPlayer?): Boolean = PlayerControlHelper.isValidPlayer(this, player)

    override fun parentPlayerView(): PlayerView? = PlayerControlHelper.parentPlayerView(this)
}
