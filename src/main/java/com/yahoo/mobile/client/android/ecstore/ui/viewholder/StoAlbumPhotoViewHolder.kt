/*
 * Shows one photo from a MediaItem in an album grid. The whole item view is registered as
 * clickable with the event hub once, in init, and bindTo loads the photo from its local file path.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemAlbumPhotoBinding
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import java.io.File

internal class StoAlbumPhotoViewHolder(private val binding: StoItemAlbumPhotoBinding) : RecyclerView.ViewHolder(binding.root) {
    constructor(parent: ViewGroup) : this(
        StoItemAlbumPhotoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    init {
        eventHub { setClickableViews(itemView) }
    }

    fun bindTo(photo: MediaItem) {
        // A null path becomes an empty string, which still yields a file Uri rather than throwing.
        val uri = Uri.fromFile(File(photo.path.orEmpty()))

        binding.photo.loadFile(uri)
    }
}
