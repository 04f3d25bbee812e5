/*
 * Shows a paged list of live-event items, a header plus records, in a RecyclerView. Each position
 * reports itself as its view type, so onCreateViewHolder fetches the item at that position and
 * lets the item build its own holder before the shared configuration is applied. onBindViewHolder
 * binds a holder only when its kind matches the item's kind, and DiffCallback decides which rows
 * are rebound after a paging update.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.yahoo.mobile.client.android.ecauction.models.uimodel.MyLiveEventUiModel
import com.yahoo.mobile.client.android.ecauction.viewholder.AucMyLiveEventViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter

@StabilityInferred(parameters = 0)
class AucMyLiveEventsPagingDataAdapter :
    PagingDataAdapter<MyLiveEventUiModel, AucMyLiveEventViewHolder>(DiffCallback()), ConfigurableAdapter by DefaultConfigurableAdapter() {

    override fun onBindViewHolder(
        holder: AucMyLiveEventViewHolder,
        position: Int
    ) {
        // getItem can return null for a placeholder; then neither branch matches and the holder is
        // left unbound.
        val currItem = getItem(position)

        when {
            holder is AucMyLiveEventViewHolder.Header && currItem is MyLiveEventUiModel.Header -> holder.bind(currItem.totalItemCount)
            holder is AucMyLiveEventViewHolder.Record && currItem is MyLiveEventUiModel.Record -> holder.bind(currItem.liveRoom)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AucMyLiveEventViewHolder {
        // The view type is the item position, so the item itself creates its view holder
        return checkNotNull(getItem(viewType)) { "cannot create view holder for view type $viewType" }
            .createViewHolder(parent).also {
                // Applies the configuration from the delegated ConfigurableAdapter to every newly
                // created holder.
                configuration.applyTo(it)
            }
    }

    override fun getItemViewType(position: Int): Int {
        // Each position gets its own view type, so a pooled holder is reused only at the same
        // position, e.g. position 3 → type 3 → getItem(3).
        return position
    }

    private class DiffCallback : DiffUtil.ItemCallback<MyLiveEventUiModel>() {
        override fun areItemsTheSame(oldItem: MyLiveEventUiModel, newItem: MyLiveEventUiModel): Boolean {
            // Identity rests on viewType alone; the contents check then decides whether to rebind.
            return oldItem.viewType == newItem.viewType
        }

        override fun areContentsTheSame(
            oldItem: MyLiveEventUiModel,
            newItem: MyLiveEventUiModel
        ): Boolean {
            return when {
                oldItem is MyLiveEventUiModel.Header && newItem is MyLiveEventUiModel.Header -> oldItem.totalItemCount == newItem.totalItemCount
                // Only id, likes and page views are compared, so changes to other liveRoom fields
                // do not trigger a rebind.
                oldItem is MyLiveEventUiModel.Record && newItem is MyLiveEventUiModel.Record ->
                    oldItem.liveRoom.id == newItem.liveRoom.id &&
                    oldItem.liveRoom.likes == newItem.liveRoom.likes &&
                    oldItem.liveRoom.totalPageViews == newItem.liveRoom.totalPageViews
                else -> false
            }
        }
    }
}
