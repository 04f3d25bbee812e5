/*
 * Plays one YouTube video, named by an intent extra, in an embedded player, and hands off to the
 * standalone YouTube app when the player cannot start or play it. onCreate starts player
 * initialization, and the success callback registers this activity as both state and playback
 * listener before loading the video. Playback events start and cancel a coroutine timer held in
 * timerJob, which logs elapsed-time events at 5, 10, 15 and 60 seconds of unbroken play. Errors
 * are logged along with product details read from the same extras, then the fallback runs, which
 * always finishes the activity.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpActivityYoutubePlayerBinding
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.util.applyShpTheme
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class YoutubePlayerActivity :
        YouTubeBaseActivity(),
        YouTubePlayer.OnInitializedListener,
        YouTubePlayer.PlaybackEventListener,
        YouTubePlayer.PlayerStateChangeListener {
    companion object {
        const val INTENT_ARG_YOUTUBE_VIDEO_ID = "intent_arg_youtube_video_id"
        const val INTENT_ARG_PRODUCT_ID = "intent_arg_product_id"
        const val INTENT_ARG_PRODUCT_NAME = "intent_arg_product_name"
        const val INTENT_ARG_FUNCTION_NAME = "intent_arg_function_name"

        const val YOUTUBE_PACKAGE_NAME = "com.google.android.youtube"

    }

    private lateinit var binding: ShpActivityYoutubePlayerBinding
    /**
     * Non-null only while a play-time timer is running; onStopped checks this to decide whether to
     * log an "end" event.
     */
    private var timerJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyShpTheme()
        binding = ShpActivityYoutubePlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // An empty id means the extra or the whole extras bundle was missing, so the activity
        // closes without touching the player.
        if (videoId.isEmpty()) {
            finish()

        } else {
            // The result comes back asynchronously through onInitializationSuccess or
            // onInitializationFailure, because this activity is passed as the listener.
            binding.youtubeView.initialize(ECSuperEnvironment.youtubeApiKey, this)
            binding.layoutCancel.setOnClickListener {
                finish()
            }
        }
    }

    override fun onInitializationSuccess(provider: YouTubePlayer.Provider, player: YouTubePlayer, wasRestored: Boolean) {
        player.run {
            addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE)
            addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION)
            setPlayerStateChangeListener(this@YoutubePlayerActivity)
            setPlaybackEventListener(this@YoutubePlayerActivity)

            // When wasRestored is true the player has resumed its earlier state, so loading again
            // would restart the video from the beginning.
            if (!wasRestored) {
                // time to begin playing
                loadVideo(videoId)
            }
        }
    }

    override fun onInitializationFailure(provider: YouTubePlayer.Provider, result: YouTubeInitializationResult) {
        SplunkTracker.logYouTubePlayerError(productId, productName, functionName, videoId, "onInitializationFailure", result.toString())
        youtubeVideoDefaultAction()
    }

    // PlayerStateChangeListener
    override fun onLoading() {
    }

    override fun onLoaded(s: String) {

    }

    override fun onVideoStarted() {

    }

    override fun onVideoEnded() {

    }

    override fun onError(errorReason: YouTubePlayer.ErrorReason) {
        SplunkTracker.logYouTubePlayerError(productId, productName, functionName, videoId, "onError", errorReason.toString())

        // Every listed reason gets the same fallback: it opens the YouTube app if one is
        // installed, then finishes.
        when (errorReason) {
            YouTubePlayer.ErrorReason.EMBEDDING_DISABLED -> youtubeVideoDefaultAction()
            YouTubePlayer.ErrorReason.BLOCKED_FOR_APP -> youtubeVideoDefaultAction()
            YouTubePlayer.ErrorReason.NOT_PLAYABLE -> youtubeVideoDefaultAction()
            YouTubePlayer.ErrorReason.NETWORK_ERROR -> youtubeVideoDefaultAction()
            YouTubePlayer.ErrorReason.UNAUTHORIZED_OVERLAY -> youtubeVideoDefaultAction()
            YouTubePlayer.ErrorReason.PLAYER_VIEW_TOO_SMALL -> youtubeVideoDefaultAction()
            YouTubePlayer.ErrorReason.PLAYER_VIEW_NOT_VISIBLE -> youtubeVideoDefaultAction()
            YouTubePlayer.ErrorReason.EMPTY_PLAYLIST -> youtubeVideoDefaultAction()
            YouTubePlayer.ErrorReason.AUTOPLAY_DISABLED -> youtubeVideoDefaultAction()
            YouTubePlayer.ErrorReason.USER_DECLINED_RESTRICTED_CONTENT -> youtubeVideoDefaultAction()
            YouTubePlayer.ErrorReason.USER_DECLINED_HIGH_BANDWIDTH -> youtubeVideoDefaultAction()
            YouTubePlayer.ErrorReason.UNEXPECTED_SERVICE_DISCONNECTION -> youtubeVideoDefaultAction()
            YouTubePlayer.ErrorReason.INTERNAL_ERROR -> youtubeVideoDefaultAction()
            YouTubePlayer.ErrorReason.UNKNOWN -> youtubeVideoDefaultAction()
        }
    }

    // PlaybackEventListener
    override fun onSeekTo(newPositionMillis: Int) {
    }

    override fun onBuffering(isBuffering: Boolean) {
    }

    override fun onPlaying() {
        startVideoTimeInstrumentations()
    }

    /**
     * After a pause, timerJob is already null, so "end" is logged only when playback stops while
     * the timer is still running.
     */
    override fun onStopped() {
        if (timerJob != null) {
            YI13NTracker.logEvent("item_video_time", ECFlurryParams().linkName("end"))
        }
        stopVideoTimeInstrumentations()
    }

    /**
     * Resuming calls onPlaying, which restarts the thresholds from zero, so they measure play time
     * since the last start.
     */
    override fun onPaused() {
        stopVideoTimeInstrumentations()
    }

    override fun onAdStarted() {
    }

    /**
     * These getters reread the intent extras on every access and return an empty string for a
     * missing bundle or key.
     */
    private val videoId: String
        get() {
            return intent.extras?.getString(INTENT_ARG_YOUTUBE_VIDEO_ID) ?: ""
        }

    private val productId: String
        get() {
            return intent.extras?.getString(INTENT_ARG_PRODUCT_ID) ?: ""
        }

    private val productName: String
        get() {
            return intent.extras?.getString(INTENT_ARG_PRODUCT_NAME) ?: ""
        }

    private val functionName: String
        get() {
            return intent.extras?.getString(INTENT_ARG_FUNCTION_NAME) ?: ""
        }

    /**
     * Returns true when the package manager resolves an activity for an intent restricted to the
     * YouTube app's package.
     */
    private fun hasYoutubeApp(): Boolean {
        return Intent().apply {
            setPackage(YOUTUBE_PACKAGE_NAME)
        }.run {
            resolveActivity(packageManager) != null
        }
    }

    // Waits until each of the given elapsed seconds is reached and reports it
    private suspend fun intervalEventsInSeconds(
            intervals: IntArray,
            onInterval: (Int) -> Unit
    ) {
        // Each wait is the gap from the previous threshold, so for 5, 10, 15, 60 the waits are 5,
        // 5, 5 and 45 seconds. Callbacks therefore fire at those totals, provided the intervals
        // ascend.
        var previousSeconds = 0
        intervals.forEach { seconds ->
            delay(TimeUnit.SECONDS.toMillis((seconds - previousSeconds).toLong()))
            onInterval(seconds)
            previousSeconds = seconds
        }
    }

    private fun startVideoTimeInstrumentations() {
        // Cancelling first ensures repeated onPlaying calls never leave two timers logging the
        // same thresholds.
        stopVideoTimeInstrumentations()
        // Each start builds a fresh MainScope, and the timer can be stopped only through the Job
        // stored here. Logging runs on Dispatchers.Default.
        timerJob = MainScope().launch(Dispatchers.Default) {
            intervalEventsInSeconds(intervals = intArrayOf(5, 10, 15, 60)) { seconds ->
                YI13NTracker.logEvent("item_video_time", ECFlurryParams().linkName(seconds.toString()))
            }
        }
    }

    private fun stopVideoTimeInstrumentations() {
        // Clearing the field after cancelling keeps the null check in onStopped accurate.
        timerJob?.cancel()
        timerJob = null
    }

    /**
     * With the app present, this opens the video through the vnd.youtube URI with a fullscreen
     * extra. Without it, the activity simply closes and the user returns to the previous screen.
     */
    private fun youtubeVideoDefaultAction() {
        if (hasYoutubeApp()) {
            val playVideoIntent = Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://$videoId")).apply {
                setPackage(YOUTUBE_PACKAGE_NAME)
                putExtra("force_fullscreen", true)
            }
            startActivity(playVideoIntent)
        }

        finish()
    }
}
