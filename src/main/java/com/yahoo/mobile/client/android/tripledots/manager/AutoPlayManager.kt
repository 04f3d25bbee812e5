package com.yahoo.mobile.client.android.tripledots.manager

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.adapter.MessageBubbleListAdapter
import com.yahoo.mobile.client.android.tripledots.adapter.payload.AttachVideoPlayerPayload
import com.yahoo.mobile.client.android.tripledots.adapter.payload.DetachVideoPlayerPayload
import com.yahoo.mobile.client.android.tripledots.adapter.payload.NotifyVideoMutePayload
import com.yahoo.mobile.client.android.tripledots.adapter.payload.NotifyVideoOnErrorPayload
import com.yahoo.mobile.client.android.tripledots.adapter.payload.NotifyVideoOnFinishedPayload
import com.yahoo.mobile.client.android.tripledots.adapter.payload.NotifyVideoOnPausePayload
import com.yahoo.mobile.client.android.tripledots.adapter.payload.NotifyVideoOnResumePayload
import com.yahoo.mobile.client.android.tripledots.adapter.payload.NotifyVideoUnMutePayload
import com.yahoo.mobile.client.android.tripledots.delegation.video.TDSPlaybackExceptionType
import com.yahoo.mobile.client.android.tripledots.delegation.video.TDSPlaybackState
import com.yahoo.mobile.client.android.tripledots.delegation.video.TDSPlayer
import com.yahoo.mobile.client.android.tripledots.delegation.video.TDSPlayerEventListener
import com.yahoo.mobile.client.android.tripledots.delegation.video.TDSVideoComponent
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentVideo
import com.yahoo.mobile.client.android.tripledots.utils.ThemedContext

/**
 * Plays the video bubbles of a bubble list inline, one at a time, with a single player from the
 * app's [videoComponent]. The player is attached to a bubble's holder with
 * [AttachVideoPlayerPayload], and the holder hears of the player's state through the other video
 * payloads. The playing bubble is tracked by its message id, so it survives list updates. Videos
 * start muted; the last video of the list starts by itself only while [shouldAutoPlay] says so.
 * Playback pauses with the [lifecycle] and the player is released when it is destroyed.
 */
internal class AutoPlayManager(
    private val context: ThemedContext,
    lifecycle: Lifecycle,
    private val videoComponent: TDSVideoComponent,
    private val recyclerView: RecyclerView,
    private val adapter: MessageBubbleListAdapter,
    private val shouldAutoPlay: () -> Boolean
) : DefaultLifecycleObserver {

    private var player: TDSPlayer? = null

    private var playingMessageId: String? = null

    private var isPlaying = false

    private var isMuted = true

    private var channelId: String? = null

    private val playingPosition: Int
        get() {
            val messageId = playingMessageId ?: return RecyclerView.NO_POSITION
            return adapter.currentList.indexOfFirst { it.message?.messageId == messageId }
        }

    private val playerEventListener = object : TDSPlayerEventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: TDSPlaybackState) {
            val position = playingPosition
            if (position < 0) return
            when (playbackState) {
                TDSPlaybackState.Ready -> notifyItem(
                    position,
                    if (playWhenReady) NotifyVideoOnResumePayload() else NotifyVideoOnPausePayload()
                )
                TDSPlaybackState.Ended -> {
                    notifyItem(position, NotifyVideoOnFinishedPayload())
                    resetPlaying()
                }
                else -> Unit
            }
        }

        override fun onPlayerError(errorCode: TDSPlaybackExceptionType) {
            TDSLog.e(TAG, "video playback error: $errorCode")
            val position = playingPosition
            if (position >= 0) {
                notifyItem(position, NotifyVideoOnErrorPayload())
            }
            player?.stop()
            resetPlaying()
        }
    }

    /**
     * A video scrolled out of sight stops.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState != RecyclerView.SCROLL_STATE_IDLE) return
            val position = playingPosition
            if (position >= 0 && position !in visibleRange()) {
                stopPlaying()
            }
        }
    }

    init {
        lifecycle.addObserver(this)
        recyclerView.addOnScrollListener(scrollListener)
    }

    override fun onPause(owner: LifecycleOwner) {
        pausePlayingVideo()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        recyclerView.removeOnScrollListener(scrollListener)
        player?.let {
            it.removePlayerListener(playerEventListener)
            it.release()
        }
        player = null
        resetPlaying()
    }

    /**
     * A video of another channel stops.
     */
    fun notifyChannelTypeUpdated(channelId: String, channelType: TDSChannelType) {
        if (this.channelId != null && this.channelId != channelId) {
            stopPlaying()
        }
        this.channelId = channelId
        TDSLog.d(TAG, "channel $channelId is of type $channelType")
    }

    fun isPlayingVideoAt(position: Int): Boolean = isPlaying && position >= 0 && position == playingPosition

    /**
     * Plays the video at [position] inline. A video started [manually] by the user plays with
     * sound; an automatic start keeps the mute state. With [isOpenSingleVideo] the video opens
     * full screen instead. A video not yet uploaded is not played.
     */
    fun playVideoAt(position: Int, manually: Boolean = true, isOpenSingleVideo: Boolean = false) {
        val message = adapter.getItemAtOrNull(position)?.message ?: return
        if (isOpenSingleVideo) {
            openVideo(message)
            return
        }
        val url = message.videoUrl() ?: return
        val player = obtainPlayer()
        if (position != playingPosition) {
            stopPlaying()
            player.prepare(videoComponent.mediaSourceFactory.create(context.value, url))
            playingMessageId = message.messageId
            notifyItem(position, AttachVideoPlayerPayload(player))
        }
        if (manually) {
            isMuted = false
        }
        applyVolume(position)
        player.setPlayWhenReady(true)
        isPlaying = true
    }

    /**
     * Turns the sound of the playing video at [position] on or off.
     */
    fun muteVideoAt(position: Int) {
        if (position < 0 || position != playingPosition) return
        isMuted = !isMuted
        applyVolume(position)
    }

    fun openVideoAt(position: Int) {
        adapter.getItemAtOrNull(position)?.message?.let { openVideo(it) }
    }

    /**
     * Opens the video of [message] full screen in a video player of the device.
     */
    fun openVideo(message: TDSMessage) {
        val url = message.videoUrl() ?: return
        pausePlayingVideo()
        try {
            context.value.startActivity(
                Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*")
            )
        } catch (e: ActivityNotFoundException) {
            TDSLog.e(TAG, "no player for $url")
        }
    }

    /**
     * Starts the last video of the list, muted, when it is in sight and auto-play is on.
     */
    fun playVideoAtLast() {
        if (!shouldAutoPlay()) return
        val position = adapter.currentList.indexOfLast { it.message?.videoUrl() != null }
        if (position < 0 || position !in visibleRange() || isPlayingVideoAt(position)) return
        playVideoAt(position, manually = false)
    }

    fun pausePlayingVideo() {
        if (!isPlaying) return
        player?.setPlayWhenReady(false)
        isPlaying = false
        val position = playingPosition
        if (position >= 0) {
            notifyItem(position, NotifyVideoOnPausePayload())
        }
    }

    /**
     * Gives a holder bound again at [adapterPosition] the player and its state, if it shows the
     * playing video.
     */
    fun syncVideoStateAt(adapterPosition: Int) {
        val player = player ?: return
        if (adapterPosition < 0 || adapterPosition != playingPosition) return
        notifyItem(adapterPosition, AttachVideoPlayerPayload(player))
        applyVolume(adapterPosition)
        notifyItem(
            adapterPosition,
            if (isPlaying) NotifyVideoOnResumePayload() else NotifyVideoOnPausePayload()
        )
    }

    private fun obtainPlayer(): TDSPlayer = player ?: videoComponent.playerFactory.createPlayer(context.value).also {
        it.addPlayerListener(playerEventListener)
        player = it
    }

    private fun applyVolume(position: Int) {
        player?.setVolume(if (isMuted) 0f else 1f)
        notifyItem(position, if (isMuted) NotifyVideoMutePayload() else NotifyVideoUnMutePayload())
    }

    private fun stopPlaying() {
        val position = playingPosition
        player?.stop()
        if (position >= 0) {
            notifyItem(position, DetachVideoPlayerPayload())
        }
        resetPlaying()
    }

    private fun resetPlaying() {
        playingMessageId = null
        isPlaying = false
    }

    private fun visibleRange(): IntRange {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return IntRange.EMPTY
        return layoutManager.findFirstVisibleItemPosition()..layoutManager.findLastVisibleItemPosition()
    }

    private fun notifyItem(position: Int, payload: Any) {
        adapter.notifyItemChanged(position, payload)
    }

    private fun TDSMessage.videoUrl(): String? =
        (content as? TDSMessageContentVideo)?.src?.url?.takeIf { it.isNotEmpty() }

    companion object {
        private const val TAG = "AutoPlayManager"
    }
}
