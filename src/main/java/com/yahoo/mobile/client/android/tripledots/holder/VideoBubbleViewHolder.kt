/*
 * Binds a video message bubble and switches it between two faces: the thumbnail with a play
 * button, and an inline player view. The adapter drives the switch by passing payloads to
 * handlePayload. handlePayload attaches or detaches the player, changes the mute button's state,
 * and shows or hides the play icon as playback pauses and resumes. bindVideoData puts a video
 * bubble back on the thumbnail face, so a rebind never shows a stale player.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.adapter.TDSMessageAdapterViewType
import com.yahoo.mobile.client.android.tripledots.adapter.listener.CommonBubbleEventListener
import com.yahoo.mobile.client.android.tripledots.adapter.payload.AttachVideoPlayerPayload
import com.yahoo.mobile.client.android.tripledots.adapter.payload.DetachVideoPlayerPayload
import com.yahoo.mobile.client.android.tripledots.adapter.payload.NotifyVideoMutePayload
import com.yahoo.mobile.client.android.tripledots.adapter.payload.NotifyVideoOnErrorPayload
import com.yahoo.mobile.client.android.tripledots.adapter.payload.NotifyVideoOnFinishedPayload
import com.yahoo.mobile.client.android.tripledots.adapter.payload.NotifyVideoOnPausePayload
import com.yahoo.mobile.client.android.tripledots.adapter.payload.NotifyVideoOnPreparePayload
import com.yahoo.mobile.client.android.tripledots.adapter.payload.NotifyVideoOnResumePayload
import com.yahoo.mobile.client.android.tripledots.adapter.payload.NotifyVideoUnMutePayload
import com.yahoo.mobile.client.android.tripledots.delegation.video.TDSPlayer
import com.yahoo.mobile.client.android.tripledots.delegation.video.TDSPlayerView
import com.yahoo.mobile.client.android.tripledots.delegation.video.TDSVideoComponent
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentVideo
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

/**
 * Video bubble: the thumbnail with a play button until a player is attached by the auto-play
 * manager (through [AttachVideoPlayerPayload]); the player view comes from the app's video
 * component and is created on the first attach.
 */
class VideoBubbleViewHolder(
    itemView: View,
    listener: CommonBubbleEventListener?,
    presentType: TDSMessageAdapterViewType.PresentType,
    senderType: TDSMessageAdapterViewType.SenderType,
    private val videoComponent: TDSVideoComponent?
) : WrapperBubbleViewHolder(itemView, listener, presentType, senderType) {

    private val videoContainer: ConstraintLayout = itemView.findViewById(R.id.tds_cl_message_bubble_video_container)
    private val thumbnailIv: ImageView = itemView.findViewById(R.id.tds_iv_message_bubble_video_thumbnail)
    private val playIv: ImageView = itemView.findViewById(R.id.tds_iv_message_bubble_video_play)
    private val muteIb: ImageButton = itemView.findViewById(R.id.tds_ib_message_bubble_video_mute)
    private val playerContainer: FrameLayout = itemView.findViewById(R.id.tds_fl_message_bubble_video_player)

    /**
     * Kept across binds and payloads. Once it exists, attachPlayer only swaps the player that is
     * set on it.
     */
    private var playerView: TDSPlayerView? = null

    override val enableProgressbar: Boolean
        get() = true

    init {
        // Taps on the video, its play button and its mute button go to the adapter's event hub.
        eventHub(this) {
            setClickableViews(videoContainer, playIv, muteIb)
        }
    }

    fun bindVideoData(bubble: MessageBubble) {
        val content = bubble.message?.content as? TDSMessageContentVideo ?: return
        // A video picked on the device, such as one still uploading, has a local thumbnail path.
        // That path is used instead of the server thumbnail and is loaded with host validation
        // turned off.
        val localThumbnail = content.localThumbnailPath
        if (localThumbnail != null) {
            thumbnailIv.loadImage(localThumbnail, enableHostValidation = false)
        } else {
            thumbnailIv.loadImage(content.thumbnail?.url)
        }
        showThumbnail()
    }

    /**
     * @return true when the payload was a video payload and was applied
     */
    fun handlePayload(payload: Any): Boolean {
        // Video payloads come here. Any other payload returns false, which tells the caller this
        // was not a video payload and nothing was applied.
        when (payload) {
            is AttachVideoPlayerPayload -> attachPlayer(payload.player)
            is DetachVideoPlayerPayload -> detachPlayer()
            is NotifyVideoMutePayload -> muteIb.isSelected = true
            is NotifyVideoUnMutePayload -> muteIb.isSelected = false
            is NotifyVideoOnPreparePayload,
            is NotifyVideoOnResumePayload -> {
                // Prepare and resume both mean playback is under way, so the play icon is hidden
                // and the player view resumes.
                playIv.isVisible = false
                playerView?.onResume()
            }
            is NotifyVideoOnPausePayload -> {
                playIv.isVisible = true
                playerView?.onPause()
            }
            is NotifyVideoOnFinishedPayload,
            is NotifyVideoOnErrorPayload -> detachPlayer()
            else -> return false
        }
        return true
    }

    private fun attachPlayer(player: TDSPlayer) {
        // Without a video component the payload is ignored and the bubble stays on its thumbnail
        // face.
        val component = videoComponent ?: return
        val view = playerView ?: component.playerViewFactory.inflate(playerContainer).also {
            playerContainer.addView(it)
            playerView = it
        }
        // The player's own controls are turned off; play, pause and mute go through the bubble's
        // views and the payloads instead.
        view.setEnableController(false)
        view.setPlayer(player)
        playerContainer.isVisible = true
        thumbnailIv.isVisible = false
        playIv.isVisible = false
        // While a player is attached, the mute button shows and the thumbnail and play icon are
        // hidden; showThumbnail reverses these.
        muteIb.isVisible = true
    }

    private fun detachPlayer() {
        // The view stays in the container so it can be reused; only the player is taken off it,
        // which frees the player for another bubble.
        playerView?.setPlayer(null)
        showThumbnail()
    }

    private fun showThumbnail() {
        playerContainer.isVisible = false
        thumbnailIv.isVisible = true
        playIv.isVisible = true
        muteIb.isVisible = false
        videoContainer.isVisible = true
    }
}
