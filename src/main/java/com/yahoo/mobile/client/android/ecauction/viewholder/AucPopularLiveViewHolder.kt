/*
 * Backs a RecyclerView card that shows a live room either as a live stream or as a replay, and can
 * play muted video inside the card through LiveMediaBrowserManager. bindLive or bindReply stores
 * the room with setData, sets playerType and switches the card's view groups. startStreaming later
 * builds a play request from that stored room and playerType, so one of the bind calls must run
 * first. Playback callbacks from the manager switch between the cover image, the loader and the
 * video container, and stopStreaming or a stop or error state brings the cover back.
 */
package com.yahoo.mobile.client.android.ecauction.viewholder

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLiveHallPowerPackPopularLiveBinding
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.util.DeviceUtils
import com.yahoo.mobile.client.android.ecauction.util.NotificationUtils
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import io.privobex.android.sdk.authentication.identity.Identity

class AucPopularLiveViewHolder private constructor(
        val binding: AucLiveHallPowerPackPopularLiveBinding) :
        RecyclerView.ViewHolder(binding.root), LiveMediaBrowserManager.LiveMediaBrowserManagerListener {

    private val liveRoomCardView = binding.liveRoomCardView
    private val ivBg = liveRoomCardView.cover
    private val tvLiveViewCount = liveRoomCardView.viewCount
    private val tvReplyCount = liveRoomCardView.replayWithViewCount
    private val tvHostName = liveRoomCardView.hostName
    private val tvLiveTitle = liveRoomCardView.roomDesc
    private val tvLikeCount = liveRoomCardView.likeCount
    private val loader = liveRoomCardView.loader
    private val videoContainer = liveRoomCardView.videoContainer
    private val groupLikeViews = liveRoomCardView.groupLikeViews
    private val groupLiveIndicator = liveRoomCardView.groupLiveViews
    private val groupReplayIndicator = liveRoomCardView.groupReplayViews

    /**
     * Set only by bindLive or bindReply, and read when a play request is built.
     */
    private lateinit var playerType: LiveMediaBrowserManager.PlayerType

    /**
     * Inflates without attaching to the parent, so RecyclerView can add the item view itself.
     */
    constructor(parent: ViewGroup) : this(
            AucLiveHallPowerPackPopularLiveBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    companion object {
        private const val TAG = "AucPopularLiveViewHolder"
    }

    init {
        // Registers the whole item view as clickable through the config block's eventHub.
        config {
            eventHub.setClickableViews(itemView)
        }
    }

    /**
     * Undoes the replay layout: like and live groups are shown, the text width ratio is restored
     * and the title's end margin is cleared.
     */
    private fun applyLiveLayoutConfig() {
        resetVisibility()
        groupLikeViews.visibility = View.VISIBLE
        groupLiveIndicator.visibility = View.VISIBLE
        groupReplayIndicator.visibility = View.GONE

        liveRoomCardView.restoreTextDescWidthRatio()

        (tvLiveTitle.layoutParams as ConstraintLayout.LayoutParams).apply {
            // Assigning the same params object back makes the view request a new layout, so the
            // changed margin is applied.
            marginEnd = 0
            tvLiveTitle.layoutParams = this
        }
    }

    private fun applyReplayLayoutConfig() {
        resetVisibility()
        groupLikeViews.visibility = View.GONE
        // INVISIBLE rather than GONE keeps the live group's space in the ConstraintLayout, so
        // views constrained to it stay in place.
        groupLiveIndicator.visibility = View.INVISIBLE
        groupReplayIndicator.visibility = View.VISIBLE

        // A recycled holder may still run the on-air animation started by bindLive, so it is
        // stopped here.
        liveRoomCardView.cancelOnAirIndicatorAnimation()
        liveRoomCardView.setTextDescWidthRatio(1.0f)

        (tvLiveTitle.layoutParams as ConstraintLayout.LayoutParams).apply {
            marginEnd = pixelOffset(R.dimen.auc_common_margin)
            tvLiveTitle.layoutParams = this
        }
    }

    private fun bind(liveRoom: ECLiveRoom) {
        ivBg.load(liveRoom.images?.getImageUrlByRule(getImageCrop()))

        // A missing host gives an empty name, which overwrites any text left from a previous bind.
        val hostName = liveRoom.host?.name ?: ""
        tvHostName.text = hostName
        tvLiveTitle.text = liveRoom.name
    }

    /**
     * Low-RAM devices request the "crop02" image rule and all other devices request "crop00".
     */
    private fun getImageCrop() = when (DeviceUtils.isLowRamDevice) {
        true -> "crop02"
        false -> "crop00"
    }

    private fun getPlayRequest(activity: Activity): LiveMediaBrowserManager.PlayRequest {
        // Reads back the room stored by setData; without an earlier bind call this throws before
        // any play request is built.
        val liveRoom = getConfiguration().data as? ECLiveRoom
                ?: throw IllegalStateException("can't get ECLiveRoom, make sure either bindLive() or bindReplay() is called first")

        with(LiveMediaBrowserManager.PlayRequest.Builder(liveRoom, Identity.GUEST, activity, playerType, this)) {
            // Notification channels exist only from API 26, so older devices keep the builder's
            // default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationUtils.NotificationChannelType.LIVE_MEDIA_BROWSER_SERVICE.getNotificationChannel(activity)
                setNotificationChannel(channel)
            }

            // Card previews always start muted.
            return setIsMute(true).build()
        }
    }

    private fun resetVisibility() {
        ivBg.visibility = View.VISIBLE
        videoContainer.visibility = View.GONE
    }

    fun bindLive(liveRoom: ECLiveRoom) {
        setData(absoluteAdapterPosition, liveRoom)
        playerType = LiveMediaBrowserManager.PlayerType.STREAM

        bind(liveRoom)
        applyLiveLayoutConfig()

        tvLikeCount.text = "${liveRoom.likes}"
        // Both bind paths format totalPageViews with the same string resource, but each writes to
        // a different view.
        tvLiveViewCount.text = string(R.string.auc_live_host_info_module_seen, liveRoom.totalPageViews)
        liveRoomCardView.startOnAirIndicatorAnimation()
    }

    fun bindReply(liveRoom: ECLiveRoom) {
        setData(absoluteAdapterPosition, liveRoom)
        playerType = LiveMediaBrowserManager.PlayerType.REPLAY

        bind(liveRoom)
        applyReplayLayoutConfig()

        tvReplyCount.text = string(R.string.auc_live_host_info_module_seen, liveRoom.totalPageViews)
    }

    /**
     * Status 7 falls back to the cover image, status 3 asks the manager to retry, and any other
     * value is ignored.
     */
    override fun onLiveStatusChange(status: Int) {
        when (status) {
            7 -> {
                videoContainer.visibility = View.GONE
                ivBg.visibility = View.VISIBLE
            }
            3 -> LiveMediaBrowserManager.retry()
        }
    }

    /**
     * Buffering and connecting only show the loader and leave the cover and video as they were, so
     * a stall during playback keeps the last frame visible.
     */
    override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
        when (state.state) {
            PlaybackStateCompat.STATE_STOPPED,
            PlaybackStateCompat.STATE_ERROR -> {
                loader.visibility = View.GONE
                videoContainer.visibility = View.GONE
                ivBg.visibility = View.VISIBLE
            }
            PlaybackStateCompat.STATE_PLAYING,
            PlaybackStateCompat.STATE_FAST_FORWARDING,
            PlaybackStateCompat.STATE_REWINDING -> {
                loader.visibility = View.GONE
                videoContainer.visibility = View.VISIBLE
                // INVISIBLE keeps the cover's layout space, so the card keeps its size while video
                // plays.
                ivBg.visibility = View.INVISIBLE
            }
            PlaybackStateCompat.STATE_BUFFERING,
            PlaybackStateCompat.STATE_CONNECTING -> {
                loader.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The other listener callbacks are not used by this card and do nothing.
     */
    override fun onMetadataChanged(metadata: MediaMetadataCompat) {}

    override fun onSessionEvent(event: String, extras: Bundle) {}

    override fun onValidateRequestFailed(e: IllegalArgumentException) {}

    override fun onGetVods(vods: List<MediaBrowserCompat.MediaItem>) {}

    override fun onVideoPlaybackValueChanged(position: Int, duration: Int, bufferPercentage: Int) {}

    /**
     * The manager places its video output in this container, which stays GONE until a playing
     * state arrives.
     */
    override fun getMediaBrowserContainer(): ViewGroup = videoContainer

    override fun onGetVideoQualityInfo(info: LiveMediaBrowserManager.VideoQualityInfo) {}

    /**
     * The adapter is expected to call this when the holder is recycled, so the card's animation is
     * released.
     */
    fun onViewRecycled() {
        liveRoomCardView.releaseAnimation()
    }

    fun startStreaming(activity: Activity) {
        LiveMediaBrowserManager.play(getPlayRequest(activity))
    }

    fun stopStreaming() {
        // Resets the views before stopping, so the cover shows at once even if no stop callback
        // follows.
        resetVisibility()
        LiveMediaBrowserManager.stop()
    }
}
