/*
 * Shows one album row in a RecyclerView. The layout is inflated from the parent, and init sets the
 * optional tick drawable and the click registration once. bindData then refreshes the cover,
 * title, count and selection indicator for whichever album the row currently shows.
 */
package com.yahoo.mobile.client.android.ecsuper.mediapicker.viewholder

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecsuper.mediapicker.databinding.MpItemAlbumBinding
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaAlbum
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaPickerSettings
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

internal class AlbumViewHolder(
    private val binding: MpItemAlbumBinding,
    mediaPickerSetting: MediaPickerSettings
) : RecyclerView.ViewHolder(binding.root) {
    constructor(parent: ViewGroup, mediaPickerSetting: MediaPickerSettings) : this(
        MpItemAlbumBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ),
        mediaPickerSetting
    )

    init {
        with(binding) {
            // A drawable id of 0 or less keeps the indicator image from the layout; only a
            // positive id replaces it.
            if (mediaPickerSetting.style
                    .selectedTickDrawableId > 0
            ) {
                albumSelectedIndicator.setImageResource(mediaPickerSetting.style.selectedTickDrawableId)
            }

            eventHub {
                setClickableViews(itemView)
            }
        }
    }

    fun bindData(album: MediaAlbum) {
        binding.apply {
            val path = album.lastMedia?.displayPath?.let { "file://$it" } ?: ""
            albumCover.loadFile(Uri.parse(path))
            albumTitle.text = album.title
            albumSelectedNumber.text = album.count.toString()
            // INVISIBLE rather than GONE keeps the indicator's space, so the row layout does not
            // shift when the selection changes.
            albumSelectedIndicator.visibility = if (!album.isSelected) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
        }
    }
}
