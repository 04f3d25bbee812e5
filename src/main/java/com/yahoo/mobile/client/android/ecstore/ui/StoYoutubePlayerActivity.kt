/*
 * Plays one YouTube video, whose id is passed in the launching intent. onCreate reads the id and
 * starts player initialization with this activity as the listener, and the success callback then
 * sets fullscreen behavior and loads the video. A missing id, a failed initialization or a player
 * error each close the activity.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoActivityYoutubePlayerBinding
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle

class StoYoutubePlayerActivity : YouTubeBaseActivity(), YouTubePlayer.OnInitializedListener, YouTubePlayer.PlayerStateChangeListener {

    private lateinit var videoId: String
    private var _binding: StoActivityYoutubePlayerBinding? = null
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = StoActivityYoutubePlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Without a video id, the activity finishes and returns before the player is initialized.
        videoId = intent?.extras?.getString(ARG_YOUTUBE_VIDEO_ID) ?: run {
            finish()
            return
        }

        binding.apply {
            cancelButton.throttle.setOnClickListener { finish() }
            youtubeView.initialize(ECSuperEnvironment.youtubeApiKey, this@StoYoutubePlayerActivity)
        }
    }

    // region YouTubePlayer.OnInitializedListener
    override fun onInitializationSuccess(provider: YouTubePlayer.Provider?, player: YouTubePlayer?, restored: Boolean) {
        player?.apply {
            addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE)
            addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION)
            setPlayerStateChangeListener(this@StoYoutubePlayerActivity)
            // A restored player keeps its own state, so the video is loaded only on a fresh start.
            if (!restored) {
                loadVideo(videoId)
            }
        }
    }

    override fun onInitializationFailure(provider: YouTubePlayer.Provider?, result: YouTubeInitializationResult?) {
        finish()
    }
    // endregion

    // region YouTubePlayer.PlayerStateChangeListener
    override fun onAdStarted() {

    }

    override fun onError(reason: YouTubePlayer.ErrorReason?) {
        finish()
    }

    override fun onLoaded(loadedVideoId: String?) {

    }

    override fun onLoading() {

    }

    override fun onVideoEnded() {

    }

    override fun onVideoStarted() {

    }
    // endregion

    companion object {
        const val ARG_YOUTUBE_VIDEO_ID = "arg_youtube_video_id"

        /**
         * Builds the explicit intent with the video id extra that onCreate requires.
         */
        fun startActivity(activity: Activity, videoId: String) {
            val intent = Intent().apply {
                setClass(activity, StoYoutubePlayerActivity::class.java)
                putExtra(ARG_YOUTUBE_VIDEO_ID, videoId)
            }
            activity.startActivity(intent)
        }
    }
}
