/*
 * Feeds paged live-event data, made of a header model and record models, into a RecyclerView. Each
 * position is reported as its own view type. onCreateViewHolder uses that to read the item at the
 * position and choose a header or record holder, then applies the shared configuration from the
 * delegated DefaultConfigurableAdapter. onBindViewHolder binds only when the holder and item kinds
 * match, and DiffCallback decides which updates cause a rebind.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil

import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemMyLivesLiveVideoHeaderBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemMyLivesLiveVideoItemBinding
import com.yahoo.mobile.client.android.ecauction.models.uimodel.MyLiveEventUiModel
import com.yahoo.mobile.client.android.ecauction.ui.MyLiveEventViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter

class MyLiveEventsPagingDataAdapter :
    PagingDataAdapter<MyLiveEventUiModel, MyLiveEventViewHolder>(
        DiffCallback()
    ),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    override fun onBindViewHolder(holder: MyLiveEventViewHolder, position: Int) {
        val item = getItem(position)
        // A mismatched holder and item, or a null item, binds nothing and leaves the holder's
        // earlier content on screen.
        when {
            holder is MyLiveEventViewHolder.Header && item is MyLiveEventUiModel.Header ->
                holder.bind(item.totalItemCount)
            holder is MyLiveEventViewHolder.Record && item is MyLiveEventUiModel.Record ->
                holder.bind(item.liveRoom)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyLiveEventViewHolder {
        val item = getItem(viewType)
        // Because viewType equals the position, this fetches the item at that position. A null
        // item there throws IllegalStateException.
        check(item != null) { "cannot create view holder for view type $viewType" }
        val inflater = LayoutInflater.from(parent.context)
        val viewHolder = when (item) {
            is MyLiveEventUiModel.Header ->
                MyLiveEventViewHolder.Header(AucListitemMyLivesLiveVideoHeaderBinding.inflate(inflater, parent, false))
            is MyLiveEventUiModel.Record ->
                MyLiveEventViewHolder.Record(AucListitemMyLivesLiveVideoItemBinding.inflate(inflater, parent, false))
        }
        configuration.applyTo(viewHolder)
        return viewHolder
    }

    override fun getItemViewType(position: Int): Int {
        // Every position gets a distinct type; for example, position 3 has type 3. A holder is
        // therefore only reused at the same position index, and onCreateViewHolder depends on this
        // mapping.
        return position
    }

    private class DiffCallback() : DiffUtil.ItemCallback<MyLiveEventUiModel>() {
        override fun areContentsTheSame(
            oldItem: MyLiveEventUiModel,
            newItem: MyLiveEventUiModel
        ): Boolean {
            return when {
                oldItem is MyLiveEventUiModel.Header && newItem is MyLiveEventUiModel.Header -> {
                    oldItem.totalItemCount == newItem.totalItemCount
                }
                oldItem is MyLiveEventUiModel.Record && newItem is MyLiveEventUiModel.Record -> {
                    // Records count as unchanged when id, likes and total page views all match.
                    // Changes to any other field of liveRoom do not trigger a rebind.
                    oldItem.liveRoom.id == newItem.liveRoom.id &&
                        oldItem.liveRoom.likes == newItem.liveRoom.likes &&
                        oldItem.liveRoom.totalPageViews == newItem.liveRoom.totalPageViews
                }
                else -> {
                    // A header compared with a record never counts as equal in content.
                    false
                }
            }
        }

        override fun areItemsTheSame(oldItem: MyLiveEventUiModel, newItem: MyLiveEventUiModel): Boolean {
            // Identity rests on viewType alone, so any two models with the same viewType are
            // treated as the same item, and only their contents decide whether to rebind.
            return oldItem.viewType == newItem.viewType
        }
    }
}
