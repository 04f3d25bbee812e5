/*
 * Holds the three kinds of page a RecyclerView-backed photo pager can show: a zoom-disabled image,
 * an embedded YouTube player, and a video thumbnail that reacts to taps. Each holder's bindTo
 * writes bindingAdapterPosition and, for the video kinds, passes its data to setData. The
 * callbacks later read that data back through configuration.data, so the type stored in bindTo
 * must match the type each callback casts to. The YouTube holder also needs
 * attachYouTubePlayerFragmentToWindow before its player is ready, because the listener that cues
 * the video is registered only there.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.ortiz.touchview.TouchImageView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucItemPageVideoPlayBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucItemPageYoutubePlayerBinding
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.ECSuperImageLoader
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperNetworkUtils
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

internal sealed class AucSquareViewItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Wraps a TouchImageView built in code, so no layout is inflated for image pages.
     */
    internal class Image private constructor(itemView: View, listener: SquareViewListAdapter.EventListener?) :
        AucSquareViewItemViewHolder(itemView) {

        constructor(parent: ViewGroup, listener: SquareViewListAdapter.EventListener?) : this(
            TouchImageView(parent.context),
            listener
        )

        private val touchImageView = itemView as TouchImageView

        init {
            touchImageView.apply {
                // A page of the pager fills it (ViewPager2 takes no other size).
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.CENTER_CROP
                // Zoom stays off, so the view only shows the cropped image.
                setZoomEnabled(false)
            }

            // The position is read when the click happens, not at bind time, so it follows the
            // item after moves. With a null listener, taps are ignored.
            itemView.getThrottle().setOnClickListener {
                listener?.onImageClicked(bindingAdapterPosition)
            }
        }

        fun bindTo(uiModel: PhotoViewUiModel.Image) {
            itemView.tag = bindingAdapterPosition
            // Loads the image into the same view on every bind, with a 5000 ms timeout.
            ECSuperEnvironment.imageLoader.loadImage(
                view = touchImageView,
                uri = uiModel.uri,
                config = ECSuperImageLoader.Config(
                    timeoutMs = 5000L
                )
            )
        }
    }

    internal class YouTubeVideo private constructor(
        private val binding: AucItemPageYoutubePlayerBinding,
        private val lifecycle: Lifecycle
    ) : AucSquareViewItemViewHolder(binding.root) {

        constructor(parent: ViewGroup, lifecycle: Lifecycle) :
            this(
                binding = AucItemPageYoutubePlayerBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ),
                lifecycle = lifecycle
            )

        /**
         * When the player is ready, it cues the video from 0 seconds. Cueing does not start
         * playback; the VIDEO_CUED state it produces is what onStateChange acts on.
         */
        private var listener: YouTubePlayerListener = object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                // A null id leaves the player empty.
                getVideoId()?.let { videoId ->
                    youTubePlayer.cueVideo(videoId, 0f)
                }
            }

            override fun onStateChange(
                youTubePlayer: YouTubePlayer,
                state: PlayerConstants.PlayerState
            ) {
                when (state) {
                    // In the state of pre-loading, play the video if the network is WIFI.
                    PlayerConstants.PlayerState.VIDEO_CUED -> if (ECSuperNetworkUtils.isConnectedWifi()) {
                        youTubePlayer.play()
                    }

                    else -> {}
                }
            }
        }

        /**
         * Expects configuration.data to hold a PhotoViewUiModel.Video, which is what this holder's
         * bindTo passes to setData. An embeddedUrl whose path ends in /embed/abc yields abc. Any
         * other data, or a URL with no path segment, gives null.
         */
        private fun getVideoId() =
            (configuration.data as? PhotoViewUiModel.Video)?.let { uiModel ->
                Uri.parse(uiModel.video.embeddedUrl).lastPathSegment
            }

        /**
         * Ties the player view to the given lifecycle and registers the listener. Until this runs,
         * onReady never cues anything.
         */
        fun attachYouTubePlayerFragmentToWindow() {
            lifecycle.addObserver(binding.youtubePlayerView)
            binding.youtubePlayerView.addYouTubePlayerListener(listener)
        }

        /**
         * Removes only the listener; the lifecycle observer added on attach stays registered.
         */
        fun detachYouTubePlayerFragmentToWindow() {
            binding.youtubePlayerView.removeYouTubePlayerListener(listener)
        }

        /**
         * Stores the whole UI model, so getVideoId's cast succeeds.
         */
        fun bindTo(uiModel: PhotoViewUiModel.Video) {
            setData(bindingAdapterPosition, uiModel)
        }
    }

    internal class Video private constructor(
        private val binding: AucItemPageVideoPlayBinding
    ) : AucSquareViewItemViewHolder(binding.root) {

        constructor(parent: ViewGroup) :
            this(
                AucItemPageVideoPlayBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

        init {
            binding.ivThumbnail.apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
            }

            binding.ivThumbnail.getThrottle().setOnClickListener {
                // Casts to AucListingItem.Video because bindTo stores uiModel.video rather than
                // the UI model. A tap before any bind returns here without doing anything.
                val video = configuration.data as? AucListingItem.Video ?: return@setOnClickListener
                when (video.source) {
                    // Tumblr videos ignore taps.
                    AucListingItem.Video.Source.TUMBLR -> {}

                    AucListingItem.Video.Source.YOUTUBE -> {
                        // Posts the raw embeddedUrl as videoId, not a parsed id. Any source
                        // besides TUMBLR or YOUTUBE throws on tap.
                        AucEventManager.post(
                            AucEvent.ClickItemPageSlideVideoYoutube(
                                videoId = video.embeddedUrl
                            )
                        )
                    }

                    else -> throw IllegalStateException("Unsupported video type: ${video.source}")
                }
            }
        }

        fun bindTo(uiModel: PhotoViewUiModel.Video) {
            // The video must be stored before the thumbnail shows, so that the click handler's
            // cast finds it.
            setData(bindingAdapterPosition, uiModel.video)
            itemView.tag = bindingAdapterPosition
            binding.ivThumbnail.load(uiModel.video.thumbnail)
        }
    }
}
