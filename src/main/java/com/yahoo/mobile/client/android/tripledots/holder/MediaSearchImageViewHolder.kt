/*
 * Shows one image result of a media search as a recycled list item. The thumbnail view is
 * registered with the event hub as the clickable view, and bindData loads the message's thumbnail
 * URL into it. A shared loader listener reveals an error overlay with a picture icon when loading
 * fails.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader
import com.yahoo.mobile.client.android.tripledots.databinding.TdsItemMediaSearchResultImageBinding
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentImage
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

class MediaSearchImageViewHolder(parent: ViewGroup):
    RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_item_media_search_result_image)) {

    private val binding = TdsItemMediaSearchResultImageBinding.bind(itemView)

    init {
        eventHub {
            setClickableViews(binding.tdsMediaSearchContent)
        }
        binding.tdsMediaSearchErrorContent.tdsErrorIcon.setImageResource(R.drawable.tds_vt_ic_picture)
    }

    /**
     * Declared after init, but property initialisers run in order during construction, so it is
     * set before any bindData call uses it.
     */
    private val imageLoaderListener = object : TDSImageLoader.SimpleStatusListener() {
        override fun onLoadFailed(e: Throwable?) {
            binding.tdsMediaSearchErrorContent.root.isVisible = true
        }

        override fun onLoadComplete(imageView: ImageView, bitmap: Bitmap) = Unit
    }

    fun bindData(message: TDSMessage) {
        // Hides an overlay left by an earlier failed load, since holders are reused across items.
        binding.tdsMediaSearchErrorContent.root.isVisible = false

        // Unchecked cast: the message content must be TDSMessageContentImage, otherwise a
        // ClassCastException is thrown.
        val imageContent = message.content as TDSMessageContentImage

        binding.tdsMediaSearchContent.loadImage(
            imageContent.thumbnail?.url,
            listener = imageLoaderListener,
        )
    }
}
