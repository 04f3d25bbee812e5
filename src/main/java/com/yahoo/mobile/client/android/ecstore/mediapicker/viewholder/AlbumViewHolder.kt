/*
 * Binds one album row: a cover image from the album's latest media file, the title, the item count
 * and a selection tick. The tick drawable can be overridden from the picker settings once, at
 * construction. Clicks on the whole row go through the event hub rather than a listener set here.
 * bindData refreshes the same views for each album it is given.
 */
package com.yahoo.mobile.client.android.ecstore.mediapicker.viewholder

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.mediapicker.databinding.MpItemAlbumBinding
import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MediaAlbum
import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MediaPickerSettings
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class AlbumViewHolder(
    private val binding: MpItemAlbumBinding,
    mediaPickerSetting: MediaPickerSettings
) : RecyclerView.ViewHolder(binding.root) {

    constructor(
        parent: ViewGroup,
        mediaPickerSetting: MediaPickerSettings
    ) : this(
        MpItemAlbumBinding.inflate(
            LayoutInflater.from(parent.context)
        ),
        mediaPickerSetting
    )

    fun bindData(album: MediaAlbum) {
        // With no last media, a Uri parsed from an empty string is passed to loadFile instead of a
        // file URI.
        binding.albumCover.loadFile(
            Uri.parse(album.lastMedia?.displayPath?.let { "file://$it" } ?: "")
        )
        binding.albumTitle.text = album.title
        binding.albumSelectedNumber.text = album.count.toString()
        // INVISIBLE rather than GONE keeps the indicator's space, so the row does not shift when
        // selection changes.
        binding.albumSelectedIndicator.visibility =
            if (album.isSelected) View.VISIBLE else View.INVISIBLE
    }

    init {
        // Only a positive resource id replaces the layout's default tick; zero or below leaves it
        // as inflated.
        if (mediaPickerSetting.style.selectedTickDrawableId > 0) {
            binding.albumSelectedIndicator.setImageResource(
                mediaPickerSetting.style.selectedTickDrawableId
            )
        }
        eventHub {
            setClickableViews(itemView)
        }
    }
}
