package com.yahoo.mobile.client.android.ecshopping.video

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import androidx.annotation.UiThread
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpViewVideoGatewayPlayerBinding
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import java.util.Arrays

class ShpVideoGatewayPlayer private constructor(val container: ShpVideoContainer, player: ExoPlayer) {

    companion object {
        /**
         * The pool size is clamped between these bounds. The backing array always has
         * CONTAINER_LIMIT_MAX slots, so raising the limit never needs a new array.
         */
        private const val CONTAINER_LIMIT_MIN = 1
        private const val CONTAINER_LIMIT_DEFAULT = 1
        private const val CONTAINER_LIMIT_MAX = 5

        private val sContainers = arrayOfNulls<ShpVideoContainer>(CONTAINER_LIMIT_MAX)
        private var sContainerLimit: Int = CONTAINER_LIMIT_DEFAULT
            set(value) {
                // Out-of-range values are clamped, not rejected: 0 becomes 1 and 8 becomes 5.
                var size = value
                if (size < CONTAINER_LIMIT_MIN) {
                    size = CONTAINER_LIMIT_MIN
                }
                if (size > CONTAINER_LIMIT_MAX) {
                    size = CONTAINER_LIMIT_MAX
                }
                if (size != field) {
                    field = size
                }
            }

        private const val TAG = "VideoGatewayPlayer"

        /**
         * Synchronized on the companion so two callers can't claim the same empty slot.
         */
        @Synchronized
        private fun getContainer(context: Context): ShpVideoContainer? {
            val now = System.currentTimeMillis()
            var spareIndex = 0
            var spareActive = Long.MAX_VALUE
            // Only slots below the current limit are used. After the limit is lowered, higher
            // slots keep their containers but are never handed out.
            for (index in 0 until sContainerLimit) {
                val container = sContainers[index]
                if (container == null) {
                    // No container present at this index; create.
                    val newContainer = ShpVideoContainer(context, now)
                    sContainers[index] = newContainer
                    return newContainer
                } else if (container.activeTime < spareActive) {
                    // Remember the container that was active longest ago as the spare option.
                    spareActive = container.activeTime
                    spareIndex = index
                }
            }
            // No free slot found; recycle an existing container.
            val recyclable = sContainers[spareIndex]
            recyclable?.activeTime = now
            return recyclable
        }

        /**
         * The maximum number of video containers kept in the pool, clamped between 1 and 5. When all of them
         * are in use, the container that was active longest ago is reused.
         */
        var containerLimit: Int
            get() = sContainerLimit
            set(limit) {
                sContainerLimit = limit
            }

        /**
         * Instantiate a new player for a single video with a custom thumbnail.
         *
         * @param context context
         * @param url video url to play
         * @param thumbnailUrl the thumbnail url
         * @return an active player object, or null if no container was found/could be created
         */
        @UiThread
        fun newInstanceFromVideoUrlWithThumbnail(context: Context, url: String, thumbnailUrl: String): ShpVideoGatewayPlayer? {
            return newInstance(context, url, thumbnailUrl)
        }

        /**
         * Instantiate a new player for a single video with a custom thumbnail.
         *
         * @param context context
         * @param videoUrl videoUrl to play
         * @param thumbnailUrl the thumbnail url
         * @return an active player object, or null if no container was found/could be created
         */
        @UiThread
        private fun newInstance(context: Context, videoUrl: String, thumbnailUrl: String): ShpVideoGatewayPlayer? {
            val container = getContainer(context)
            container ?: return null

            val layout = container.get()
            // The container may yield no layout, in which case no player is built.
            layout ?: return null

            val player = SimpleExoPlayer.Builder(context).build()

            // The binding is attached to the container layout, so the player view is added to it
            // here.
            val view = ShpViewVideoGatewayPlayerBinding.inflate(LayoutInflater.from(context), layout, true)
            val userAgent = Util.getUserAgent(context, "ExoPlayerDemo")
            val dataSourceFactory = DefaultDataSourceFactory(context, userAgent)
            val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoUrl))
            val playerView = view.playerView
            val ivMute = playerView.findViewById<ImageButton>(R.id.mute_button)
            val ivUnmute = playerView.findViewById<ImageButton>(R.id.unmute_button)
            val videoFullScreenButton = playerView.findViewById<ImageButton>(R.id.fullscreen_button)
            val videoFullScreenExitButton = playerView.findViewById<ImageButton>(R.id.fullscreen_exit_button)

            view.playerOverlay.run {
                videoArtwork.load(thumbnailUrl)
            }

            // Playback always starts muted. The two buttons swap visibility so only one is shown
            // at a time.
            player.volume = 0F

            ivMute.getThrottle().setOnClickListener {
                player.volume = 1F
                ivMute.visibility = View.GONE
                ivUnmute.visibility = View.VISIBLE
            }
            ivUnmute.getThrottle().setOnClickListener {
                player.volume = 0F
                ivUnmute.visibility = View.GONE
                ivMute.visibility = View.VISIBLE
            }

            videoFullScreenExitButton.visibility = View.GONE
            videoFullScreenButton.getThrottle().setOnClickListener {
                // The fullscreen screen resumes at the current position with autoplay on, and
                // stays muted only if the volume is exactly 0.
                val video = ShpVideoState(player.currentPosition, true, player.volume == 0.0f)
                val intent = ShpVideoFullscreenActivity.createIntent(context, videoUrl, video)
                context.startActivity(intent)
            }

            // The video never starts on its own; the overlay with the play button stays up until
            // play() is called.
            player.playWhenReady = false

            // Listen to the video playback and hide play icon.
            player.addListener(object : Player.EventListener {
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    when (playbackState) {
                        // The overlay shows while idle or ended and hides while buffering or
                        // ready.
                        Player.STATE_IDLE -> {
                            // when idle, playButton will be shown
                            view.playerOverlay.run {
                                root.visibility = View.VISIBLE
                            }
                        }
                        Player.STATE_ENDED -> {
                            // when ended, set the layer visible
                            view.playerOverlay.run {
                                root.visibility = View.VISIBLE
                            }
                        }
                        else -> {
                            // otherwise hide the layer
                            view.playerOverlay.run {
                                root.visibility = View.GONE
                            }
                        }
                    }
                }
            })

            player.prepare(mediaSource)
            playerView.player = player
            val videoGatewayPlayer = ShpVideoGatewayPlayer(container, player)
            val playButton = view.playerOverlay.playButton
            // Wired after the wrapper exists because the click handler calls play() on it.
            playButton.getThrottle().setOnClickListener {
                videoGatewayPlayer.play()
                videoGatewayPlayer.notifyPlayButtonClicked()
            }

            return videoGatewayPlayer
        }

        /**
         * Clears all containers in the pool.
         */
        fun release() {
            // Only empties the pool slots. Players already created keep their own container
            // reference.
            Arrays.fill(sContainers, null)
        }
    }


    private var playButtonClickListener: VideoCustomPlayClickListener? = null

    private var player: ExoPlayer? = player
        private set

    /**
     * Whether or not playback was paused automatically.
     */
    private var isAutoPause = true

    val isPlaying: Boolean
        get() = player != null && player!!.getPlaybackState() == Player.STATE_READY && player!!.playWhenReady

    fun notifyPlayButtonClicked() {
        playButtonClickListener?.onPlay()
    }

    interface VideoCustomPlayClickListener {
        fun onPlay()
    }

    fun setCustomPlayClickListener(listener: VideoCustomPlayClickListener?) {
        playButtonClickListener = listener
    }

    @UiThread
    fun autoPause() {
        // Marks the pause as automatic so a later resume() restarts playback.
        player?.let {
            it.playWhenReady = false
            isAutoPause = true
        }
    }

    /* Pause and resume the video */
    @UiThread
    fun pause() {
        // Pause regardless of who called it
        player?.let {
            // An explicit pause clears the auto flag, so resume() will not restart playback.
            it.playWhenReady = false
            isAutoPause = false
        }
    }

    /**
     * Play the video. If it has finished playing then start from the beginning.
     */
    @UiThread
    fun play() {

        if (player == null) {
            return
        }

        // Without the seek, playWhenReady alone would not replay a finished video.
        if (player!!.playbackState == Player.STATE_ENDED) {
            // Playback finished, seek to start
            player!!.seekTo(0)
        }

        player!!.playWhenReady = true
    }

    @UiThread
    fun resume() {
        player?.let {
            // Resumes only after autoPause(). The flag is cleared, so a second resume() does
            // nothing.
            if (isAutoPause) {
                it.playWhenReady = true
                isAutoPause = false
            }
        }
    }

    fun destroy() {
        // Stops playback before the reference is dropped. Afterwards every method that uses player
        // is a no-op.
        pause()
        player?.release()
        playButtonClickListener = null
        player = null
    }
}
