package com.yahoo.mobile.client.android.ecstore.mediapicker.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MediaPickerSettings
import com.yahoo.mobile.client.android.ecstore.mediapicker.viewholder.CameraActionViewHolder
import com.yahoo.mobile.client.android.ecstore.mediapicker.viewholder.MediaItemViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

/**
 * The adapter used to show supported [MediaItem] on UI. Each MediaItem will be represented as a
 * different ViewHolder, which will process the item correspondingly.
 *
 * @constructor Create the adapter with media picker settings and media type.
 * @property [mediaPickerSettings] The setting for this user to pick media.
 * @property [mediaType] Type of media item to supported.
 */
class MediaPickerAdapter(
    private val mediaPickerSettings: MediaPickerSettings,
    private val mediaType: MediaItem.Type
) : ListAdapter<MediaItem, RecyclerView.ViewHolder>(diffCallback),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    /** Payload object to represent the request to update image selection state. */
    class UpdateSelectionPayload

    /**
     * Any view type other than the two constants fails fast, so a new row kind needs both a
     * constant and a branch here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = when (viewType) {
            VIEW_TYPE_MEDIA_ITEM -> MediaItemViewHolder(parent, mediaPickerSettings, mediaType)
            VIEW_TYPE_TAKE_PHOTO -> CameraActionViewHolder(parent)
            else -> error("Can't create view holder by viewType: $viewType")
        }
        configuration.applyTo(holder)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = getItem(position)
        holder.run {
            setData(position, data)
            // The camera row gets only the shared data and no item binding.
            if (this is MediaItemViewHolder) {
                bindTo(data)
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means a full rebind; only a non-empty list takes the partial path
        // below.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            for (payload in payloads) {
                // Only the selection state is refreshed here; other payload types, or a camera
                // row, are ignored and the row keeps its old binding.
                if (payload is UpdateSelectionPayload && holder is MediaItemViewHolder) {
                    holder.updateSelectedState(getItem(position))
                }
            }
        }
    }

    /**
     * Stable ids come straight from the item id, so ids must be unique across the list, including
     * the -1 placeholder.
     */
    override fun getItemId(position: Int): Long {
        return getItem(position).id.toLong()
    }

    /**
     * The take-photo placeholder is recognised only by an id of -1, so a real media item must
     * never carry that id.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position).id) {
            // An id of -1 marks the take-photo placeholder.
            -1 -> VIEW_TYPE_TAKE_PHOTO
            else -> VIEW_TYPE_MEDIA_ITEM
        }
    }

    companion object {
        private const val VIEW_TYPE_MEDIA_ITEM = 1
        private const val VIEW_TYPE_TAKE_PHOTO = 2
        private val diffCallback = object : DiffUtil.ItemCallback<MediaItem>() {
            // Identity is the id alone, so an item whose id changes is treated as a removal plus
            // an insertion, not an update.
            override fun areItemsTheSame(oldItem: MediaItem, newItem: MediaItem): Boolean {
                return oldItem.id == newItem.id
            }

            // Relies on the item's equals; a change equals ignores will not trigger a rebind.
            override fun areContentsTheSame(oldItem: MediaItem, newItem: MediaItem): Boolean {
                return oldItem == newItem
            }
        }
    }
}
