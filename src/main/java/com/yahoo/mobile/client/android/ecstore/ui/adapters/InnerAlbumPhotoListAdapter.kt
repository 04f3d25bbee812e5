/*
 * An album picker adapter over MediaItem data, with two cell kinds chosen per item: an item whose
 * id is -1 gets a take-picture cell, and every other item gets a photo cell. getItemViewType picks
 * the type, onCreateViewHolder builds the matching holder, and onBindViewHolder fills only photo
 * cells. addAll appends only items not already held.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.AlbumPhotoViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.TakePictureViewHolder
import com.yahoo.mobile.client.android.libs.endless.ArrayDataAdapter

class InnerAlbumPhotoListAdapter : ArrayDataAdapter<MediaItem>() {
    companion object {
        const val VIEW_TYPE_TAKE_PICTURE = 1
        const val VIEW_TYPE_ALBUM_PHOTO = 2
    }

    /**
     * Items are kept in input order, and an item the data set already contains is skipped,
     * including repeats within dataList.
     */
    override fun addAll(dataList: MutableList<MediaItem>) {
        dataList.forEach {
            if (!mDataSet.contains(it)) {
                mDataSet.add(it)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val media = getData(position)
        // For example, id -1 gives type 1 (take picture) and id 42 gives type 2 (album photo).
        return if (media.id == -1) VIEW_TYPE_TAKE_PICTURE else VIEW_TYPE_ALBUM_PHOTO
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The base adapter's binding runs before the photo-specific binding.
        super.onBindViewHolder(holder, position)
        val data = getData(position)
        // The take-picture cell takes no item data.
        when(holder) {
            is AlbumPhotoViewHolder -> holder.bindTo(data)
            else -> {}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_TAKE_PICTURE -> TakePictureViewHolder(parent)
            VIEW_TYPE_ALBUM_PHOTO -> AlbumPhotoViewHolder(parent)
            else -> throw IllegalStateException("Unsupported viewType: $viewType")
        }
    }

}
