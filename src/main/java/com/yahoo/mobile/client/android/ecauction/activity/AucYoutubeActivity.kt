/*
 * Plays a YouTube video in an embedded player from a URL passed in the extras. onCreate takes the
 * URL's last path segment as the video id; the player loads it once ready, and when the id is
 * empty or the player reports an error, the URL goes to an external viewer and the activity
 * finishes. The window is drawn edge to edge, and onApplyWindowInsets moves the close button below
 * the status bar and the player container above the navigation bar.
 */
package com.yahoo.mobile.client.android.ecauction.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updateMargins
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucActivityEcyoutubeBinding
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.IntentUtils
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle

@StabilityInferred(parameters = 0)
class AucYoutubeActivity : AppCompatActivity(), OnApplyWindowInsetsListener {

    private lateinit var binding: AucActivityEcyoutubeBinding

    private var videoUrl: String? = null
    private var videoId: String? = null

    companion object {
        const val INTENT_ARG_YOUTUBE_VIDEO_URL = "intent_arg_youtube_video_url"

        private const val TAG = "ECYoutubeActivity"
    }

    /**
     * Opens the URL with ACTION_VIEW and adds the fullscreen extra only when IntentUtils reports
     * the package was added; the finally block closes this activity whether the start worked or
     * failed.
     */
    private fun youtubeVideoDefaultAction(videoUrl: String?) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl))
        if (IntentUtils.addPackageNameToIntent("com.google.android.youtube", intent)) {
            intent.putExtra("force_fullscreen", true)
        }
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ErrorHandleUtils.errorHandlingWithCommonError()
        } finally {
            this@AucYoutubeActivity.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Draw edge to edge behind transparent system bars
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT

        // The window flags and bar colors are set before super.onCreate so the first layout is
        // already edge to edge.
        super.onCreate(savedInstanceState)

        binding = AucActivityEcyoutubeBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // This activity receives the insets for the root view, so margins follow the real system
        // bar sizes.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, this)

        val bundle = intent.extras
        // A missing or empty URL closes the activity at once, with no player set up.
        if (bundle != null && bundle.getString(INTENT_ARG_YOUTUBE_VIDEO_URL)?.isNotEmpty() == true) {
            videoUrl = bundle.getString(INTENT_ARG_YOUTUBE_VIDEO_URL)
            // The id is the last path segment, e.g. a path ending in /abc gives the id abc.
            videoId = Uri.parse(videoUrl).lastPathSegment

            if (videoId?.isNotEmpty() == true) {
                // The video is loaded only after the player reports ready, starting at 0 seconds.
                binding.youtubePlayerView.initialize(object : AbstractYouTubePlayerListener() {
                    override fun onReady(youTubePlayer: YouTubePlayer) {
                        videoId?.let {
                            youTubePlayer.loadVideo(it, 0f)
                        }
                    }
                    override fun onError(
                        youTubePlayer: YouTubePlayer,
                        error: PlayerConstants.PlayerError
                    ) {
                        // Any player error falls back to the external viewer, which also finishes
                        // this activity.
                        youtubeVideoDefaultAction(videoUrl)
                    }
                })
                // As a lifecycle observer the player view follows this activity's lifecycle.
                this@AucYoutubeActivity.lifecycle.addObserver(binding.youtubePlayerView)
            } else {
                youtubeVideoDefaultAction(videoUrl)
            }

            // The throttled listener ignores rapid repeated taps on the close button.
            binding.btnClose.getThrottle().setOnClickListener {
                finish()
            }
        } else {
            finish()
        }
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        binding.btnClose.updateLayoutParams<ConstraintLayout.LayoutParams> {
            updateMargins(top = systemBars.top)
        }

        binding.youtubePlayerContainer.updateLayoutParams<ConstraintLayout.LayoutParams> {
            updateMargins(bottom = systemBars.bottom)
        }
        // Returning CONSUMED stops the insets from being dispatched further to child views, so
        // they are not applied twice.
        return WindowInsetsCompat.CONSUMED
    }
}
