/*
 * Shows a paged list of popular live rooms, binding on-air rooms with bindLive and the others with
 * bindReply. Each new holder gets the configuration from the delegated DefaultConfigurableAdapter.
 * The diff callback treats only the same instance as the same item and never reports equal
 * contents.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.yahoo.mobile.client.android.ecauction.models.uimodel.PopularLiveUiModel
import com.yahoo.mobile.client.android.ecauction.viewholder.AucPopularLiveViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter

class AucPopularLivePagingDataAdapter : PagingDataAdapter<PopularLiveUiModel, AucPopularLiveViewHolder>(DiffCallback()),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    override fun onBindViewHolder(holder: AucPopularLiveViewHolder, position: Int) {
        // A null item or a null liveRoom leaves the holder unbound.
        getItem(position)?.liveRoom?.let { room ->
            when {
                room.isOnAir -> holder.bindLive(room)
                !room.isOnAir -> holder.bindReply(room)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AucPopularLiveViewHolder {
        return AucPopularLiveViewHolder(parent).also {
            configuration.applyTo(it)
        }
    }

    override fun onViewRecycled(holder: AucPopularLiveViewHolder) {
        // Passes recycling on so the holder can release what it holds.
        holder.onViewRecycled()
    }

    private class DiffCallback : DiffUtil.ItemCallback<PopularLiveUiModel>() {

        override fun areItemsTheSame(oldItem: PopularLiveUiModel, newItem: PopularLiveUiModel): Boolean {
            // Two items are the same only if they are the same object.
            return oldItem === newItem
        }

        override fun areContentsTheSame(oldItem: PopularLiveUiModel, newItem: PopularLiveUiModel): Boolean {
            // Items that do match are always rebound.
            return false
        }
    }
}
