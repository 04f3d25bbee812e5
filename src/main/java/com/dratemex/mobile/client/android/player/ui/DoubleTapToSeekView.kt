/*
 * Turns double taps on the left or right half of the player into backward or forward seeks and
 * plays an overlay animation for each. Touches go to a lazily built GestureDetector whose listener
 * reports the tapped area back through dispatch(). dispatch() then plays the overlay and calls
 * seekBy(), which clamps the target to the media's range. The mutable state field is switched off
 * by ad-start telemetry events and back on by video-start events. A live stream also blocks touch
 * handling.
 */
package com.dratemex.mobile.client.android.player.ui

import android.content.Context
import android.content.res.TypedArray
import android.os.SystemClock
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout

import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.HideChromeEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType
import com.dratemex.mobile.client.android.analytics.events.playerui.ScrubEventType
import com.dratemex.mobile.client.android.player.VDMSPlayer

import java.util.concurrent.TimeUnit

class DoubleTapToSeekView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IPlayerControl, TappedAreaDispatcher, DimensionProvider {

    enum class DoubleTapToSeekState {
        ENABLED, DISABLED
    }

    private var player: VDMSPlayer? = null
    private val attributeSet: AttributeSet? = attrs
    /**
     * Created on first touch and given this view twice; the view implements TappedAreaDispatcher
     * and DimensionProvider, whose dispatch, viewWidth and viewHeight methods appear below.
     */
    private val gestureDetector by lazy {
        GestureDetector(context, DoubleTapToSeekGestureListener(this, this))
    }
    private val uiTelemetryManager by lazy {
        UiTelemetryManager()
    }
    private var seekSeconds: Int = DEFAULT_SEEK_SECONDS

    /**
     * The lookup is lazy, so it must not run before children are inflated; onFinishInflate is its
     * first use.
     */
    private val animationOverlay by lazy {
        findViewById<DoubleTapToSeekAnimationOverlay>(R.id.double_tap_animation_overlay)
    }

    /**
     * Changed only by telemetryListener, which needs bind() to have been called; with no bound
     * player it stays ENABLED.
     */
    private var state: DoubleTapToSeekState = DoubleTapToSeekState.ENABLED

    init {
        readAttributes()
    }

    /**
     * Uses the styled seekSeconds value when attributes are given, otherwise DEFAULT_SEEK_SECONDS;
     * recycle() releases the TypedArray after the read.
     */
    private fun readAttributes() {
        attributeSet?.let {
            val a: TypedArray = context.obtainStyledAttributes(it, R.styleable.DoubleTapToSeekView)
            seekSeconds =
                a.getInt(R.styleable.DoubleTapToSeekView_seekSeconds,
                    DEFAULT_SEEK_SECONDS
                )
            a.recycle()
        } ?: run {
            seekSeconds = DEFAULT_SEEK_SECONDS
        }
    }

    /**
     * Negative bySeconds seeks backward. For example, at 5000 ms a -10 s step targets -5000 and is
     * clamped to 0. At 55000 ms on a 60000 ms item, +10 s targets 65000 and seeks to 60000. Does
     * nothing when no player is bound.
     */
    private fun seekBy(bySeconds: Int) {
        player?.let {
            val newPosition: Long = it.currentPositionMs + TimeUnit.SECONDS.toMillis(bySeconds.toLong())
            // The scrub is logged with the computed target before clamping and before the seek
            // runs.
            uiTelemetryManager.logPlaybackScrub(
                it,
                SystemClock.elapsedRealtime(),
                it.currentPositionMs,
                newPosition,
                ScrubEventType.DOUBLE_TAP
            )
            when {
                newPosition <= POSITION_ZERO -> it.seek(POSITION_ZERO)
                newPosition >= it.durationMs -> it.seek(it.durationMs)
                else -> it.seek(newPosition)
            }
        }
    }

    /**
     * The listener moves from the old player to the new one, so state follows only the bound
     * player's events; passing null just detaches it.
     */
    override fun bind(player: VDMSPlayer?) {
        this.player?.removeTelemetryListener(telemetryListener)
        this.player = player
        this.player?.addTelemetryListener(telemetryListener)
    }

    /**
     * The hide-chrome event is logged for every Yes, even when the area is neither half and no
     * seek happens.
     */
    override fun dispatch(state: ShouldHandleDoubleTapToSeek) {
        if (state is ShouldHandleDoubleTapToSeek.Yes) {
            player?.logEvent(HideChromeEvent())
            when (val viewTappedArea = state.viewTapArea) {
                is ViewTapArea.LeftHalf -> {
                    animationOverlay.processTappedArea(viewTappedArea)
                    seekBy(-seekSeconds)
                }
                is ViewTapArea.RightHalf -> {
                    animationOverlay.processTappedArea(viewTappedArea)
                    seekBy(seekSeconds)
                }
                else -> {}
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        setupAnimationListener()
        // The overlay gets the same step size used by seekBy.
        animationOverlay.seekSeconds = seekSeconds
    }

    /**
     * When disabled, the event is still reported as consumed, so touches never pass through to
     * views underneath.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean =
        if (isDoubleTapEnabled()) {
            gestureDetector.onTouchEvent(event)
        } else {
            true
        }

    override fun viewHeight(): Int = height

    override fun viewWidth(): Int = width

    private fun isPlayerLive(): Boolean {
        return player?.isLive ?: false
    }

    private fun isDoubleTapEnabled() =
        DoubleTapToSeekState.ENABLED == state && !isPlayerLive()

    private fun setupAnimationListener() {
        animationOverlay.animationListener(object : DoubleTapToSeekAnimationOverlay.AnimationListener {
            override fun onAnimationStart() {
                animationOverlay.visibility = VISIBLE
            }

            // The overlay is visible only while an animation is running.
            override fun onAnimationEnd() {
                animationOverlay.visibility = GONE
            }
        })
    }

    private val telemetryListener =
        object : com.dratemex.mobile.client.android.analytics.TelemetryListener {
            override fun onEvent(event: TelemetryEvent) {
                val eventType = event.type()
                when {
                    eventType == TelemetryEventType.AD_START_EVENT.toString() -> {
                        state = DoubleTapToSeekState.DISABLED
                    }
                    eventType == TelemetryEventType.VIDEO_STARTED.toString() -> {
                        state = DoubleTapToSeekState.ENABLED
                    }
                }
            }
        }

    companion object {
        const val POSITION_ZERO = 0L
        const val DEFAULT_SEEK_SECONDS = 10
    }
}
