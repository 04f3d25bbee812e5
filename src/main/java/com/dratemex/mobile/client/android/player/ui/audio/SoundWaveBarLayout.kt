/*
 * Shows four animated bars while the bound player is playing and hides them once a video
 * completes. The init block inflates the bar layout, gives each bar its own duration and groups
 * the bars' animators into one AnimatorSet that plays them together. It then hides the view. bind
 * moves a single telemetry listener onto the new player, and that listener starts, resumes or
 * pauses the set as playback events arrive. Detaching from the window cancels the set.
 */
package com.dratemex.mobile.client.android.player.ui.audio

import android.animation.AnimatorSet
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.PauseRequestedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.IPlayerControl
import com.dratemex.mobile.client.android.player.ui.PlayerControlHelper
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.R

class SoundWaveBarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), IPlayerControl {

    /**
     * The lazy lookups find their views only after setupUi has inflated the layout into this view,
     * so configureBarAnimations must not run before it.
     */
    private val soundWaveBar1 by lazy { findViewById<SoundWaveBar>(R.id.soundwave_bar_1) }
    private val soundWaveBar2 by lazy { findViewById<SoundWaveBar>(R.id.soundwave_bar_2) }
    private val soundWaveBar3 by lazy { findViewById<SoundWaveBar>(R.id.soundwave_bar_3) }
    private val soundWaveBar4 by lazy { findViewById<SoundWaveBar>(R.id.soundwave_bar_4) }

    /**
     * This is assigned during init, before any player can be bound, so the listener and
     * onDetachedFromWindow can always use it.
     */
    private lateinit var barAnimatorSet: AnimatorSet

    private var boundPlayer: VDMSPlayer? = null

    private val telemetryListener = object : TelemetryListener {
        override fun onEvent(event: TelemetryEvent) {
            when(event){
                is PlayingEvent -> {
                    setVisibilityTo(View.VISIBLE)
                    // A paused set still reports isStarted, so it is resumed rather than
                    // restarted. A set that was never started, or was cancelled on detach, is
                    // started from the beginning.
                    if(!barAnimatorSet.isStarted){
                        //Starts the animation
                        barAnimatorSet.start()
                    }
                    else if(barAnimatorSet.isPaused){
                        barAnimatorSet.resume()
                    }
                }
                is PauseRequestedEvent -> {
                    barAnimatorSet.pause()
                }
                is VideoCompletedEvent -> {
                    // The set is paused rather than cancelled, so the next PlayingEvent resumes
                    // the bars where they stopped.
                    setVisibilityTo(View.GONE)
                    barAnimatorSet.pause()
                }
            }
        }
    }

    init {
        // Inflation must come first because configureBarAnimations reads the lazily found bars.
        setupUi(R.layout.soundwave_bars_layout)
        configureBarAnimations()
        setVisibilityTo(View.GONE)
    }

    private fun configureBarAnimations(){
        soundWaveBar1.apply {
            // The durations step up by 250 ms, from 500 to 1250, so the four bars animate at
            // different speeds.
            animationDurationMs = 500L
        }
        soundWaveBar2.apply {
            animationDurationMs = 750L
        }
        soundWaveBar3.apply {
            animationDurationMs = 1000L
        }
        soundWaveBar4.apply {
            animationDurationMs = 1250L
        }

        barAnimatorSet = AnimatorSet()
        barAnimatorSet.playTogether(
            soundWaveBar1.getAnimator,
            soundWaveBar2.getAnimator,
            soundWaveBar3.getAnimator,
            soundWaveBar4.getAnimator
        )
    }

    override fun bind(player: VDMSPlayer?) {
        boundPlayer?.removeTelemetryListener(telemetryListener)
        // The listener is also removed from the new player before it is added, so binding the same
        // player twice does not register it twice.
        player?.removeTelemetryListener(telemetryListener)
        // The bars stay hidden until the new player reports a PlayingEvent.
        setVisibilityTo(View.GONE)
        player?.addTelemetryListener(telemetryListener)
        boundPlayer = player
    }

    override fun isValidPlayer(player: VDMSPlayer) =
        PlayerControlHelper.isValidPlayer(this, player)

    override fun parentPlayerView() =
        PlayerControlHelper.parentPlayerView(this)

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Used to stop bars from animating
        barAnimatorSet.cancel()
    }

    private fun setVisibilityTo(visibility: Int){
        setVisibility(visibility)
    }

    private fun setupUi(@LayoutRes layoutId: Int) {
        inflate(context, layoutId, this)
    }
}
