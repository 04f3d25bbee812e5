/*
 * Provides the two kinds of page in an item-page slide show: a zoomable image page and a video
 * thumbnail page with a play button. The image holder decides on each touch whether the image or
 * its parent handles the gesture, so pinching or panning a zoomed image does not scroll the
 * parent. The video holder stores its video with setData on bind, and its play button reads the
 * video back when clicked. The thumbnail's load callback then resizes the mask to fit the current
 * window.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.ortiz.touchview.TouchImageView
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucItemPageVideoPlayBinding
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.ECSuperImageLoader
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import kotlin.math.min

@StabilityInferred(parameters = 1)
sealed class AucSlideShowItemViewHolder constructor(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
  @StabilityInferred(parameters = 0)
  class Image private constructor(parent: ViewGroup, itemView: View) : AucSlideShowItemViewHolder(itemView) {
    /**
     * The item view is always the TouchImageView made in the secondary constructor, so this cast
     * holds.
     */
    private val touchImageView: TouchImageView = (itemView as TouchImageView)

    init {
      // The image keeps the gesture when two or more pointers are down, or when it can scroll both
      // left and right.
      touchImageView.setOnTouchListener { v, event ->
        val canScroll = (event.pointerCount >= 2 ||
            (v.canScrollHorizontally(1) && v.canScrollHorizontally(-1)))

        if (canScroll) {
          when (event.action) {
            // The parent is told not to intercept, and returning false lets the TouchImageView's
            // own touch handling still run.
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
              parent.requestDisallowInterceptTouchEvent(true)
              false
            }

            // On release the parent may intercept again, and returning true consumes the event.
            MotionEvent.ACTION_UP -> {
              parent.requestDisallowInterceptTouchEvent(false)
              true
            }

            else -> true
          }
        } else {
          // When the image cannot scroll, returning true skips the view's own touch handling, and
          // interception by the parent is not blocked.
          true
        }
      }
    }

    fun bindTo(uiModel: PhotoViewUiModel.Image) {
      // The tag holds the adapter position at bind time, which is NO_POSITION if the holder is not
      // bound to an adapter.
      itemView.setTag(bindingAdapterPosition)

      // Loads with a 5000 ms timeout.
      ECSuperEnvironment.imageLoader.loadImage(
          touchImageView,
          uiModel.uri,
          ECSuperImageLoader.Config(timeoutMs = 5000L)
      )
    }

    /**
     * Keeps parent for the touch listener, which calls requestDisallowInterceptTouchEvent on it.
     */
    constructor(parent: ViewGroup) : this(parent, TouchImageView(parent.context))
  }

  @StabilityInferred(parameters = 0)
  class Video private constructor(private val binding: AucItemPageVideoPlayBinding) :
      AucSlideShowItemViewHolder(binding.root), ECSuperImageLoader.ImageLoadingStatusListener {
    init {
      // The holder listens to its own thumbnail loads so that onResourceReady can size the mask.
      binding.ivThumbnail.setImageLoadingStatusListener(this)

      // Margins are cleared in code, which overrides any margins the layout sets on the play
      // button.
      binding.ivPlay.updateLayoutParams<ViewGroup.MarginLayoutParams> { setMargins(0, 0, 0, 0) }
      binding.ivPlay.getThrottle().setOnClickListener {
        // The video comes from setData in bindTo, so before the first bind nothing is stored and
        // the click is ignored.
        val video = getConfiguration().data as? AucListingItem.Video
        if (video != null) {
          // A YouTube source posts an event carrying the embedded URL, a Tumblr source does
          // nothing, and any other source throws.
          when (val videoSource = video.source) {
            AucListingItem.Video.Source.YOUTUBE -> {
              AucEventManager.post(AucEvent.ClickItemPageSlideVideoYoutube(video.embeddedUrl))
            }

            AucListingItem.Video.Source.TUMBLR -> {
              // No action for Tumblr videos
            }

            else -> error("Unsupported video type: $videoSource")
          }
        }
      }
    }

    fun bindTo(uiModel: PhotoViewUiModel.Video) {
      // Stores the video for the play button's click handler together with the current position.
      setData(bindingAdapterPosition, uiModel.video)
      itemView.setTag(bindingAdapterPosition)

      binding.ivThumbnail.load(uiModel.video.thumbnail)
    }

    /**
     * A null bitmap or a missing foreground activity leaves the mask size unchanged.
     */
    override fun onResourceReady(resource: Bitmap?) {
      if (resource == null) {
        return
      }

      val currentActivity = ECSuperEnvironment.foregroundActivity ?: return

      binding.ivVideoThumbnailMask.apply {
        val current = ECSuperViewUtils.getCurrentWindowBounds(currentActivity)
        // Fit the bitmap inside the window bounds, keeping its aspect ratio
        val scale = min(
            current.width().toFloat() / resource.width,
            current.height().toFloat() / resource.height
        )

        // Example: a 1000x500 bitmap in a 1080x1920 window gives scale min(1.08, 3.84) = 1.08, so
        // the mask becomes 1080x540.
        layoutParams.width = (resource.width * scale).toInt()
        layoutParams.height = (resource.height * scale).toInt()
      }
    }

    constructor(parent: ViewGroup) : this(
        AucItemPageVideoPlayBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    /**
     * A started or failed load is ignored, so only a finished load resizes the mask.
     */
    override fun onLoadStarted(placeholder: Drawable?) = Unit
    override fun onLoadFailed(errorDrawable: Drawable?) = Unit
  }
}
