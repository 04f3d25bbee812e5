/*
 * Binds one photo or video cell of the media grid. bindTo calls updateSelectedState first, then
 * sets rotation and thumbnail, and for the VIDEO type shows the duration and masks videos outside
 * the settings' threshold. updateSelectedState can be called alone to refresh only the selection
 * look, reading selection and order from the selector held in settings. The media type is fixed
 * per holder, not read from each item.
 */
package com.yahoo.mobile.client.android.ecstore.mediapicker.viewholder

import android.net.Uri
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.mediapicker.databinding.MpItemMediaBinding
import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MediaPickerSettings
import com.yahoo.mobile.client.android.ecstore.mediapicker.utils.isInVideoThreshold
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import java.util.concurrent.TimeUnit

internal class MediaItemViewHolder(
    private val binding: MpItemMediaBinding,
    private val settings: MediaPickerSettings,
    private val mediaType: MediaItem.Type,
) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup, settings: MediaPickerSettings, mediaType: MediaItem.Type) :
        this(MpItemMediaBinding.inflate(LayoutInflater.from(parent.context)), settings, mediaType)

    init {
        binding.mediaThumbnail.scaleType = ImageView.ScaleType.CENTER_CROP
        eventHub {
            setClickableViews(itemView)
        }
    }

    fun bindTo(item: MediaItem) {
        updateSelectedState(item)

        // The stored orientation is applied only when a thumbnail path exists; otherwise rotation
        // resets to 0 so a recycled view does not keep a previous item's angle.
        if (!item.thumbnailPath.isNullOrBlank()) {
            binding.mediaThumbnail.rotation = item.orientation
        } else {
            binding.mediaThumbnail.rotation = 0f
        }

        Uri.parse("file://${item.displayPath}").let {
            binding.mediaThumbnail.loadFile(it)
        }

        if (mediaType == MediaItem.Type.VIDEO) {
            binding.mediaDurationMask.visibility = View.VISIBLE
            binding.mediaDuration.visibility = View.VISIBLE
            // Milliseconds are truncated to whole seconds: 65500 ms becomes 65 s, shown as 01:05.
            binding.mediaDuration.text = DateUtils.formatElapsedTime(
                TimeUnit.MILLISECONDS.toSeconds(item.duration)
            )
            binding.mediaDisabledMask.visibility =
                if (item.isInVideoThreshold(settings)) View.GONE else View.VISIBLE
        } else {
            // All three overlays are hidden explicitly because this view may have been recycled
            // from a video cell.
            binding.mediaDurationMask.visibility = View.GONE
            binding.mediaDuration.visibility = View.GONE
            binding.mediaDisabledMask.visibility = View.GONE
        }
    }

    fun updateSelectedState(item: MediaItem) {
        val style = settings.style
        val multiMediaSelector = settings.multiMediaSelector

        val isSelected = multiMediaSelector.isSelected(item)

        if (isSelected) {
            binding.mediaSelectedIndicator.setBackgroundResource(style.selectedForegroundDrawableId)
        } else {
            binding.mediaSelectedIndicator.background = null
        }
        binding.mediaSelectedNumber.visibility =
            if (isSelected) View.VISIBLE else View.GONE

        // 0: numbered selection badge, 1: tick icon
        when (style.selectedStyle) {
            0 -> {
                if (isSelected) {
                    binding.mediaSelectedNumber.setBackgroundResource(style.selectedNumberBg)
                    // The selector position is 0-based, so position 0 shows the badge text 1.
                    binding.mediaSelectedNumber.text =
                        (multiMediaSelector.getSelectedPosition(item) + 1).toString()
                } else {
                    binding.mediaSelectedNumber.setBackgroundResource(style.defaultNumberBg)
                    binding.mediaSelectedNumber.text = null
                }
            }
            // The tick style sets the badge background whether or not the item is selected; the
            // visibility set above decides if it appears, and any other style value leaves the
            // badge background unchanged.
            1 -> {
                binding.mediaSelectedNumber.setBackgroundResource(style.selectedTickDrawableId)
            }
        }
    }
}
