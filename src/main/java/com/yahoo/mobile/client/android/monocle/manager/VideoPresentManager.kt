/*
 * Shares one muted player among the video view holders of a RecyclerView, binding it to a single
 * focused holder at a time. Holders register on attach and leave on detach, and a play request
 * binds the player to the holder's view, prepares its URL and starts playback. Auto-play picks the
 * first registered holder inside the grid's visible range. setup must run first so that the
 * recycler and the player exist, lifecycle callbacks create and release the player, and player
 * events are passed on to the focused holder.
 */
package com.yahoo.mobile.client.android.monocle.manager

import android.content.Context
import android.os.Build
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.monocle.adapter.holder.VideoDdViewHolder
import com.yahoo.mobile.client.android.monocle.network.MonocleApiClient
import com.yahoo.mobile.client.android.monocle.tracking.VideoTracker
import com.yahoo.mobile.client.android.monocle.video.IMNCPlayer
import com.yahoo.mobile.client.android.monocle.video.IMNCPlayerEventListener
import com.yahoo.mobile.client.android.monocle.video.IMNCPlayerVideoListener
import com.yahoo.mobile.client.android.monocle.video.IMNCVideoComponent
import com.yahoo.mobile.client.android.monocle.video.IMNCVideoPresentListener
import com.yahoo.mobile.client.android.monocle.video.MNCPlaybackExceptionType
import com.yahoo.mobile.client.android.monocle.video.MNCPlaybackState
import com.yahoo.mobile.client.android.monocle.video.MNCPlayerView

class VideoPresentManager constructor(
    private val context: Context,
    private val videoComponent: IMNCVideoComponent,
    private val videoPresentListener: IMNCVideoPresentListener,
    private val tracker: VideoTracker
) {
    private var recyclerView: RecyclerView? = null

    private var player: IMNCPlayer? = null
    /**
     * The holder now bound to the player. It is cleared on detach, error or playback end, so a
     * later play request for the same holder is not skipped as already playing.
     */
    private var focusViewHolder: VideoDdViewHolder? = null

    /**
     * Attached holders, kept in attach order. playNextVideo scans them in this order, and only
     * listed holders can be played.
     */
    private val videoViewHolders = mutableListOf<VideoDdViewHolder>()

    private val onLifecycleEvent = object : LifecycleObserver {

        // attach to host view
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onStart() {
            // Above API 23 the player lives from ON_START to ON_STOP; at or below it, from
            // ON_RESUME to ON_PAUSE. Each branch creates the player in one callback and releases
            // it in the matching one.
            if (Build.VERSION.SDK_INT > 23) {
                getOrCreatePlayer()
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            if (Build.VERSION.SDK_INT <= 23) {
                getOrCreatePlayer()
            }

            if (videoPresentListener.shouldAutoPlayVideo()) {
                // This runs on every resume, so coming back to the screen starts auto-play again
                // on the first visible attached holder.
                playNextVideo()
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            if (Build.VERSION.SDK_INT <= 23) {
                detachPlayer()
                releasePlayer()
            }
        }

        // detach from host view
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onStop() {
            if (Build.VERSION.SDK_INT > 23) {
                detachPlayer()
                releasePlayer()
            }
        }
    }

    private val playerEventListener = object : IMNCPlayerEventListener {

        override fun onPlayerError(error: MNCPlaybackExceptionType) {
            focusViewHolder?.notifyPlayerError(error)
            focusViewHolder = null
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: MNCPlaybackState) {
            focusViewHolder?.notifyPlaybackState(playbackState)
            if (playbackState == MNCPlaybackState.Ended) {
                focusViewHolder = null
            }
        }
    }

    private val videoListener = object : IMNCPlayerVideoListener {
        override fun onRenderedFirstFrame() {
            focusViewHolder?.notifyRenderVideoFirstFrame()
        }
    }

    fun setup(lifecycle: Lifecycle, recyclerView: RecyclerView) {
        this.recyclerView = recyclerView

        this.player = getOrCreatePlayer()

        lifecycle.addObserver(this.onLifecycleEvent)
    }

    fun onAttachVideoViewHolder(holder: VideoDdViewHolder) {
        videoViewHolders.add(holder)

        val shouldAutoPlayVideo = videoPresentListener.shouldAutoPlayVideo()
        if (shouldAutoPlayVideo) {
            // Deferred through the view's message queue instead of running inside the attach
            // callback.
            holder.itemView.post {
                playNextVideo()
            }
        }
        tracker.onEnterScreen(holder, shouldAutoPlayVideo)
    }

    fun onDetachVideoViewHolder(holder: VideoDdViewHolder) {
        // Only the focused holder has the player bound to its view, so only that holder needs
        // playback stopped and the view unbound before it is removed.
        if (holder == focusViewHolder) {
            detachPlayer()
        }
        videoViewHolders.remove(holder)
    }

    fun playVideoByHolder(nextViewHolder: VideoDdViewHolder) {
        // Ignores holders that are not currently attached or already show the player.
        if (!videoViewHolders.contains(nextViewHolder) ||
            (nextViewHolder == focusViewHolder && nextViewHolder.playerViewOrNull?.player != null)) {
            return
        }

        switchFocusViewHolder(focusViewHolder, nextViewHolder)
        this.focusViewHolder = nextViewHolder
    }

    fun pauseVideoByHolder(holder: VideoDdViewHolder) {
        if (this.focusViewHolder != holder) {
            return
        }

        detachPlayer()
    }

    private fun getOrCreatePlayer(): IMNCPlayer {
        var player = this.player
        if (player == null) {
            player = videoComponent.playerFactory.createPlayer(context)
            // Muted when created; no method here raises the volume.
            player.setVolume(0.0f)

            player.addPlayerListener(playerEventListener)
            player.addVideoListener(videoListener)
            this.player = player
        }
        return player
    }

    private fun releasePlayer() {
        player?.release()
        player = null
    }

    private fun switchFocusViewHolder(
        focusViewHolder: VideoDdViewHolder?,
        focusViewHolder2: VideoDdViewHolder
    ) {
        // With no player (released, or before setup) or no URL, nothing is bound or prepared.
        val player = player ?: return

        val mediaUrl = focusViewHolder2.videoUrlOrNull ?: return

        val focus2PlayerView = focusViewHolder2.getOrInflatePlayerView(videoComponent)
        // The new view takes the player first. The old view is cleared only when it is a different
        // instance, because setting null on the same view would unbind the player just attached.
        focus2PlayerView.player = player

        val focus1PlayerView = focusViewHolder?.playerViewOrNull
        if (focus1PlayerView != null && focus1PlayerView != focus2PlayerView) {
            focus1PlayerView.player = null
        }

        // Looping is off, so a clip can reach Ended, which clears the focus through the event
        // listener.
        player.prepare(
            videoComponent.mediaSourceFactory.create(
                context = context,
                uriString = mediaUrl,
                userAgent = MonocleApiClient.defaultUserAgent,
                loop = false
            )
        )

        // todo start from last position?
        player.playWhenReady = true
    }

    private fun detachPlayer() {
        // The tracker exit is reported while the focus reference still exists.
        focusViewHolder?.let { tracker.onExitScreen(it) }

        // The player is paused, not released, so the next switch can reuse it.
        player?.playWhenReady = false

        focusViewHolder?.let {
            it.playerViewOrNull?.player = null
            it.notifyDetachedFromWindow()
            focusViewHolder = null
        }
    }

    private fun playNextVideo() {
        val layoutManager = recyclerView?.layoutManager
        // Only a GridLayoutManager is handled. Any other manager, or no recycler, skips auto-play.
        if (layoutManager !is GridLayoutManager) {
            return
        }
        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()

        var nextViewHolder: VideoDdViewHolder? = null
        // The first holder in attach order that falls in the visible range wins, not the lowest
        // position. For example, with visible positions 3 to 8 and holders at positions 10, 5 and
        // 4, the holder at 5 is picked.
        for (holder in videoViewHolders) {
            val position = holder.adapterPosition
            if (firstVisiblePosition <= position && position <= lastVisiblePosition) {
                nextViewHolder = holder
                break
            }
        }

        nextViewHolder ?: return

        playVideoByHolder(nextViewHolder)
    }
}
