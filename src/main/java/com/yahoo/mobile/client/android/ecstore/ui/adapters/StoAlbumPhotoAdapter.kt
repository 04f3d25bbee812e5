/*
 * Displays paged album media with a take-picture cell mixed into the same list. An item whose id
 * equals CAPTURE_PHOTO_ITEM_ID gets the take-picture view type, and every other item gets the
 * photo type. getItemViewType picks the type, and onCreateViewHolder builds the matching holder
 * and applies the shared configuration. onBindViewHolder passes each non-null item to setData, and
 * only photo holders also go through bindTo.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoAlbumPhotoViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoTakePictureViewHolder
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class StoAlbumPhotoAdapter :
    PagingDataAdapter<MediaItem, RecyclerView.ViewHolder>(diffCallback),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    companion object {
        const val VIEW_TYPE_TAKE_PICTURE = 1
        const val VIEW_TYPE_ALBUM_PHOTO = 2

        /**
         * The take-picture cell appears only at positions whose item carries this id.
         */
        const val CAPTURE_PHOTO_ITEM_ID = -1
        private val diffCallback = object : DiffUtil.ItemCallback<MediaItem>() {
            override fun areItemsTheSame(oldItem: MediaItem, newItem: MediaItem): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: MediaItem, newItem: MediaItem): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A null placeholder gives null here, which differs from -1, so placeholders get the photo
        // type.
        if (getItem(position)?.id != CAPTURE_PHOTO_ITEM_ID) {
            return VIEW_TYPE_ALBUM_PHOTO
        }

        return VIEW_TYPE_TAKE_PICTURE
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_ALBUM_PHOTO -> StoAlbumPhotoViewHolder(parent)
            VIEW_TYPE_TAKE_PICTURE -> StoTakePictureViewHolder(parent)
            else -> throw IllegalStateException("Unsupported viewType: $viewType")
        }.also {
            configuration.applyTo(it)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Null placeholders are skipped, and the holder is left as it was.
        val item = getItem(position) ?: return

        holder.setData(position, item)
        // The take-picture holder receives its item only through setData.
        if (holder is StoAlbumPhotoViewHolder) {
            holder.bindTo(item)
        }
    }

}
