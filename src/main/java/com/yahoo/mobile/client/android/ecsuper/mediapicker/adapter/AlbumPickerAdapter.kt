/*
 * Lists media albums: onCreateViewHolder builds an AlbumViewHolder with the picker settings and
 * applies the delegated adapter configuration, and onBindViewHolder gives that holder the album at
 * its position. Diffing treats albums with the same id as the same row and redraws a row only when
 * the album is no longer equal.
 */
package com.yahoo.mobile.client.android.ecsuper.mediapicker.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaAlbum
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaPickerSettings
import com.yahoo.mobile.client.android.ecsuper.mediapicker.viewholder.AlbumViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

/** The adapter used to display [MediaAlbum] items. */
internal class AlbumPickerAdapter(private val mediaPickerSettings: MediaPickerSettings) :
    ListAdapter<MediaAlbum, AlbumViewHolder>(diffCallback),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
        val holder = AlbumViewHolder(parent, mediaPickerSettings)
        // Applied once per created holder, not at every bind.
        configuration.applyTo(holder)
        return holder
    }

    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        val data = getItem(position)
        holder.run {
            // Position and album are stored on the holder before bindData draws it.
            setData(position, data)
            bindData(data)
        }
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<MediaAlbum>() {
            override fun areItemsTheSame(oldItem: MediaAlbum, newItem: MediaAlbum): Boolean {
                // Matching by id lets an album whose other fields change be updated in place
                // rather than removed and added again.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: MediaAlbum, newItem: MediaAlbum): Boolean {
                return oldItem == newItem
            }
        }
    }
}
