/*
 * Hosts a YouTube player for one gallery video item. bindTo stores the video id on the shared
 * session and marks it initializing. It then builds a player view through the helper from the
 * session's saved player state, keeps only a weak reference to that view in the session, and puts
 * the view into the frame. Last, it creates a new controller over the session. The init listener
 * forwards success or failure to whichever controller is current when the callback runs. If any
 * step throws, the session's initializing flag is cleared and any controller from an earlier bind
 * stays in place.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerViewHelper
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemProductVideoBinding
import com.yahoo.mobile.client.android.ecstore.models.StoProductGalleryItem
import com.yahoo.mobile.client.android.ecstore.ui.youtube.StoYoutubePlayerController
import com.yahoo.mobile.client.android.ecstore.ui.youtube.StoYoutubePlayerSession
import java.lang.ref.WeakReference

internal class StoProductGalleryVideoViewHolder(private val binding: StoItemProductVideoBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Null until a bind completes; only this class replaces it.
     */
    var playerController: StoYoutubePlayerController? = null
        private set

    constructor(parent: ViewGroup) : this(
        StoItemProductVideoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    /**
     * Reads playerController at callback time, so results reach the controller from the latest
     * successful bind, or go nowhere if none exists yet.
     */
    private val onPlayerInitListener = object : YouTubePlayer.OnInitializedListener {
        override fun onInitializationFailure(provider: YouTubePlayer.Provider, result: YouTubeInitializationResult) {
            playerController?.notifyPlayerInitializationFailure()
        }

        override fun onInitializationSuccess(
            provider: YouTubePlayer.Provider,
            player: YouTubePlayer,
            wasRestored: Boolean
        ) {
            playerController?.notifyPlayerInitializationSuccess(player, wasRestored)
        }
    }

    fun bindTo(playerSession: StoYoutubePlayerSession, video: StoProductGalleryItem.VideoItem) {
        with(binding.videoContentFrame) {
            try {
                playerSession.apply {
                    videoId = video.videoId
                    isInitializing = true
                }
                val context = context
                val view = YouTubePlayerViewHelper.createView(
                    context,
                    onPlayerInitListener,
                    playerSession.playerState
                )

                // Weak, so the session does not keep the view alive after the frame drops it.
                playerSession.playerViewRef = WeakReference(view)

                // Removes the player view from any earlier bind so the frame holds only the new
                // one.
                removeAllViews()
                addView(view)

                playerController = StoYoutubePlayerController(playerSession)
            } catch (t: Throwable) {
                // Undoes the flag set above so a failed bind does not leave the session marked as
                // initializing.
                playerSession.isInitializing = false
                t.printStackTrace()
            }
        }
    }
}
