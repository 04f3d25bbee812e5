/*
 * Shows one video result of a media search as a recycled list item, with the video's thumbnail as
 * the clickable preview. bindData first checks the message's send time for expiry. An expired
 * video shows an error overlay with an expired message and loads nothing. Otherwise the thumbnail
 * is loaded, and a failure shows the overlay with a not-found message.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader
import com.yahoo.mobile.client.android.tripledots.databinding.TdsItemMediaSearchResultVideoBinding
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentVideo
import com.yahoo.mobile.client.android.tripledots.utils.isVideoExpired
import com.yahoo.mobile.client.android.tripledots.utils.loadImage
import java.util.Calendar

class MediaSearchVideoViewHolder(parent: ViewGroup):
    RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_item_media_search_result_video)) {

    private val binding = TdsItemMediaSearchResultVideoBinding.bind(itemView)

    init {
        eventHub {
            setClickableViews(binding.tdsMediaSearchContent)
        }
        binding.tdsMediaSearchErrorContent.tdsErrorIcon.setImageResource(R.drawable.tds_vt_ic_video)
    }

    /**
     * Sets the error text on each failure because the same overlay also carries the expired
     * message.
     */
    private val videoThumbnailLoaderListener = object : TDSImageLoader.SimpleStatusListener() {
        override fun onLoadFailed(e: Throwable?) {
            binding.tdsMediaSearchErrorContent.root.isVisible = true
            binding.tdsMediaSearchErrorContent.tdsErrorText.text =
                string(R.string.tds_search_result_item_not_found)
        }

        override fun onLoadComplete(imageView: ImageView, bitmap: Bitmap) = Unit
    }

    fun bindData(message: TDSMessage) {
        // Reset on each bind so an overlay from a previous item does not persist on this recycled
        // holder.
        binding.tdsMediaSearchErrorContent.root.isVisible = false

        val sendTime = Calendar.getInstance().apply {
            // A missing send time falls back to 0 epoch milliseconds before the expiry check.
            timeInMillis = message.sendTime ?: 0L
        }
        if (sendTime.isVideoExpired()) {
            binding.tdsMediaSearchErrorContent.root.isVisible = true
            binding.tdsMediaSearchErrorContent.tdsErrorText.text =
                string(R.string.tds_search_result_item_video_expired)
        } else {
            // The cast happens only on the non-expired path, where the content must be
            // TDSMessageContentVideo or a ClassCastException is thrown.
            val videoContent = message.content as TDSMessageContentVideo

            binding.tdsMediaSearchContent.loadImage(
                videoContent.thumbnail?.url,
                listener = videoThumbnailLoaderListener,
            )
        }
    }
}
