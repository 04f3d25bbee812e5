/*
 * Plays one progressive video URL full screen with ExoPlayer, restoring position, mute and
 * autoplay from a ShpVideoState taken from saved instance state or the launching intent. A player
 * is built and prepared when the screen becomes visible (onStart above API 23, onResume at 23 and
 * below). It is released, with its state written back into videoState, at the matching onStop or
 * onPause. The mute buttons switch volume between 0 and 1, the exit button finishes the activity,
 * and the status bar is hidden after the first frame renders.
 */
package com.yahoo.mobile.client.android.ecshopping.video

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageButton

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.IntentCompat
import androidx.core.os.BundleCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle

import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoListener
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpActivityVideoFullscreenBinding
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier

class ShpVideoFullscreenActivity : AppCompatActivity() {
    private lateinit var videoUrl: String
    private lateinit var videoState: ShpVideoState
    private var _binding: ShpActivityVideoFullscreenBinding? = null
    /**
     * Throws if read before onCreate inflates _binding.
     */
    private val binding: ShpActivityVideoFullscreenBinding get() = _binding!!
    private var player: SimpleExoPlayer? = null
    private var mediaSource: MediaSource? = null

    private val videoListener = object : VideoListener {
        override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
            super.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio)
        }

        // The status bar stays visible until the first video frame is drawn.
        override fun onRenderedFirstFrame() {
            super.onRenderedFirstFrame()
            hideSystemUi()
        }
    }

    /**
     * Lets content draw behind the system bars, then hides only the status bar; a swipe brings it
     * back temporarily.
     */
    private fun hideSystemUi() {
        val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        windowInsetsController.hide(WindowInsetsCompat.Type.statusBars())
    }

    /**
     * Reuses the held player or builds one and stores it in player, so calling this from onCreate
     * and again from playVideo yields the same instance until releasePlayer clears it. Button
     * listeners are reattached on every call.
     */
    private fun initialPlayerView() : SimpleExoPlayer {
        val tempPlayer = player ?: SimpleExoPlayer.Builder(this).build().also { player = it }

        binding.playerView.apply {
            val muteButton = findViewById<ImageButton>(R.id.mute_button)
            val unmuteButton = findViewById<ImageButton>(R.id.unmute_button)
            val fullscreenButton = findViewById<ImageButton>(R.id.fullscreen_button)
            val fullscreenExitButton = findViewById<ImageButton>(R.id.fullscreen_exit_button)

            // A visible mute_button means the player is currently muted; tapping it restores
            // volume 1 and shows the other button.
            muteButton.getThrottle().setOnClickListener {
                tempPlayer.setVolume(1f)
                muteButton.isVisible = false
                unmuteButton.isVisible = true
            }

            unmuteButton.getThrottle().setOnClickListener {
                tempPlayer.setVolume(0f)
                unmuteButton.isVisible = false
                muteButton.isVisible = true
            }

            // The enter-fullscreen button is hidden and exit is shown, because this screen is
            // already full screen.
            fullscreenButton.apply {
                visibility = View.GONE
            }

            fullscreenExitButton.apply {
                visibility = View.VISIBLE
                getThrottle().setOnClickListener {
                    finish()
                }
            }

            // The initial volume and button state follow videoState.isMuted, e.g. true gives
            // volume 0 with mute_button showing.
            if (videoState.isMuted) {
                tempPlayer.setVolume(0f)
                muteButton.isVisible = true
                unmuteButton.isVisible = false
            } else {
                tempPlayer.setVolume(1f)
                muteButton.isVisible = false
                unmuteButton.isVisible = true
            }
        }

        return tempPlayer
    }

    private fun playVideo() {
        // Non-positive start times skip seeking: 0 becomes null and playback starts at the
        // beginning, while 5000 seeks to 5000 ms.
        val seekTime = videoState.startTime.takeIf { it > 0 }
        val userAgent = Util.getUserAgent(this, "ExoPlayerDemo")
        val dataSourceFactory = DefaultDataSourceFactory(this, userAgent)

        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(Uri.parse(videoUrl))

        // The order is prepare, then seek, then playWhenReady, so the saved position is applied
        // before playback can begin.
        val tempPlayer = initialPlayerView().apply {
            addVideoListener(videoListener)
            prepare(mediaSource)
            seekTime?.let { seekTo(it) }
            playWhenReady = videoState.isAutoPlay
        }
        binding.playerView.player = tempPlayer
    }

    /**
     * State must be saved before release, because saveVideoState reads the live player and returns
     * early once player is null.
     */
    private fun releasePlayer() {
        saveVideoState()
        player?.apply {
            removeVideoListener(videoListener)
            release()
        }
        player = null
        mediaSource = null
    }

    private fun saveVideoState() {
        val lastPlayer = player ?: return
        // Position is clamped to at least 0. isAutoPlay is set to true so the next playVideo
        // starts playing, and muted is set only when volume is exactly 0.
        videoState.startTime = lastPlayer.currentPosition.coerceAtLeast(0)
        videoState.isAutoPlay = true
        videoState.isMuted = lastPlayer.volume == 0f
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        _binding = ShpActivityVideoFullscreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.root.getEdgeToEdgeModifier()
            .fitsSystemBarsByPadding(true, true)

        videoUrl = intent.getStringExtra("video_url").orEmpty()
        // Saved instance state takes precedence over the intent extra, and a default ShpVideoState
        // is used when neither holds one.
        videoState = (if (savedInstanceState != null) {
            BundleCompat.getParcelable(savedInstanceState, "video_state", ShpVideoState::class.java)
        } else {
            IntentCompat.getParcelableExtra(intent, "video_state", ShpVideoState::class.java)
        }) ?: ShpVideoState()

        // Creates the player and sets the button state early; playback itself begins later in
        // onStart or onResume.
        initialPlayerView()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        releasePlayer()
        setIntent(intent)
        videoUrl = intent.getStringExtra("video_url").orEmpty()
        videoState = IntentCompat.getParcelableExtra(intent, "video_state", ShpVideoState::class.java)
            ?: ShpVideoState()
        // Restarts at once only on the path where onStart has already run; at API 23 and below,
        // playback is left to the following onResume.
        if (Build.VERSION.SDK_INT > 23 && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            playVideo()
            binding.playerView.onResume()
        }
    }

    /**
     * Above API 23 the player lives from onStart to onStop; at 23 and below it lives from onResume
     * to onPause.
     */
    override fun onStart() {
        super.onStart()
        if (Build.VERSION.SDK_INT > 23) {
            playVideo()
            binding.playerView.onResume()
        }
    }

    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT <= 23) {
            playVideo()
            binding.playerView.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (Build.VERSION.SDK_INT <= 23) {
            binding.playerView.onPause()
            releasePlayer()
        }
    }

    /**
     * Stores the state most recently captured by saveVideoState; onCreate reads it back in
     * preference to the intent.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("video_state", videoState)
        super.onSaveInstanceState(outState)
    }

    override fun onStop() {
        super.onStop()
        if (Build.VERSION.SDK_INT > 23) {
            binding.playerView.onPause()
            releasePlayer()
        }
    }

    companion object {
        /**
         * A null videoState still puts the extra, and the activity then falls back to a default
         * ShpVideoState.
         */
        fun createIntent(context: Context, videoUrl: String, videoState: ShpVideoState? = null) =
            Intent(context, ShpVideoFullscreenActivity::class.java).apply {
                putExtra("video_url", videoUrl)
                putExtra("video_state", videoState)
            }
    }
}
