/*
 * Renders one image or video cell in the media grid, with the media type fixed for each holder.
 * bindTo draws the thumbnail, rotation, duration and disabled mask, and calls updateSelectedState
 * first. updateSelectedState reads the selector held in settings to draw the selection indicator
 * and number, and can be called on its own to refresh only those views.
 */
package com.yahoo.mobile.client.android.ecsuper.mediapicker.viewholder

import android.net.Uri
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecsuper.mediapicker.databinding.MpItemMediaBinding
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaPickerSettings
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MultiMediaSelector
import com.yahoo.mobile.client.android.ecsuper.mediapicker.utils.isInVideoThreshold
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import java.util.concurrent.TimeUnit

/**
 * View holder for media items.
 *
 * @param binding Layout binding.
 * @property mediaType Type of the media shown.
 */
internal class MediaItemViewHolder(
    private val binding: MpItemMediaBinding,
    private val settings: MediaPickerSettings,
    private val mediaType: MediaItem.Type
) : RecyclerView.ViewHolder(binding.root) {
    constructor(parent: ViewGroup, settings: MediaPickerSettings, mediaType: MediaItem.Type) : this(
        MpItemMediaBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ),
        settings,
        mediaType
    )

    init {
        // Set once here because every cell crops its thumbnail the same way, whatever the item.
        binding.mediaThumbnail.scaleType = ImageView.ScaleType.CENTER_CROP
        eventHub {
            setClickableViews(itemView)
        }
    }

    /**
     * Binds view holder to [MediaItem].
     * @param item Media item.
     */
    fun bindTo(item: MediaItem) {
        updateSelectedState(item)

        // Rotation is applied only when a thumbnail path exists; a null or blank path resets it to
        // 0, so a recycled view keeps no rotation from an earlier item.
        binding.mediaThumbnail.rotation = if(item.thumbnailPath.isNullOrBlank()) {
            0f
        } else{
            item.orientation
        }

        binding.mediaThumbnail.loadFile(Uri.parse("file://${item.displayPath}"))

        // Video item.
        if (mediaType == MediaItem.Type.VIDEO) {
            binding.mediaDurationMask.visibility = View.VISIBLE
            binding.mediaDuration.visibility = View.VISIBLE
            // Duration is in milliseconds: 75000 ms becomes 75 s, which is formatted as "01:15".
            binding.mediaDuration.text = DateUtils.formatElapsedTime(
                TimeUnit.MILLISECONDS.toSeconds(item.duration)
            )
            // Set if item is disabled.
            binding.mediaDisabledMask.visibility = if (item.isInVideoThreshold(settings)) {
                // Videos inside the threshold from settings stay clear; any other video is covered
                // by the disabled mask.
                View.GONE
            } else {
                View.VISIBLE
            }
        } else {
            // Image item. Don't show duration mask and text.
            binding.mediaDurationMask.visibility = View.GONE
            binding.mediaDuration.visibility = View.GONE
            // Images hide all three overlays, whatever visibility the layout gives them.
            binding.mediaDisabledMask.visibility = View.GONE
        }
    }

    /**
     * Updates selected state for [MediaItem] according to selection number in [MultiMediaSelector].
     */
    fun updateSelectedState(item: MediaItem) {
        val style = settings.style
        val multiMediaSelector = settings.multiMediaSelector
        // Selection comes from the selector in settings rather than from the item itself.
        val isSelected = multiMediaSelector.isSelected(item)
        if (isSelected){
            binding.mediaSelectedIndicator.setBackgroundResource(style.selectedForegroundDrawableId)
        } else {
            binding.mediaSelectedIndicator.background = null
        }
        binding.mediaSelectedNumber.visibility = if (isSelected) View.VISIBLE else View.GONE
        // Styles other than 0 and 1 leave the number view's background and text unchanged.
        when (style.selectedStyle) {
            // Numbered selection
            0 -> {
                if (!isSelected) {
                    binding.mediaSelectedNumber.setBackgroundResource(style.defaultNumberBg)
                    binding.mediaSelectedNumber.text = null
                } else {
                    binding.mediaSelectedNumber.setBackgroundResource(style.selectedNumberBg)
                    // Positions are zero-based, so the first selected item shows "1" and the third
                    // shows "3".
                    binding.mediaSelectedNumber.text =
                        (multiMediaSelector.getSelectedPosition(item) + 1).toString()
                }
            }
            // Tick selection
            1 -> {
                // In tick mode the tick is set whether or not the item is selected; the visibility
                // line above hides it when the item is unselected.
                binding.mediaSelectedNumber.setBackgroundResource(style.selectedTickDrawableId)
            }
        }
    }
}
