/*
 * Pages popular live rooms into one of two row layouts, picked for the whole adapter by
 * isEnablePowerPack. The adapter's configuration is applied to each new holder whichever layout is
 * used. Rooms on air bind as live and the rest as replays, and positions with no item or no live
 * room are left unbound.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil

import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLiveHallPopularLiveBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLiveHallPowerPackPopularLiveBinding
import com.yahoo.mobile.client.android.ecauction.models.uimodel.PopularLiveUiModel
import com.yahoo.mobile.client.android.ecauction.ui.PopularLiveViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter

internal class PopularLivePagingDataAdapter(
    private val isEnablePowerPack: Boolean
) : PagingDataAdapter<PopularLiveUiModel, PopularLiveViewHolder>(
    diffCallback = DiffCallback()
), ConfigurableAdapter by DefaultConfigurableAdapter() {

    /**
     * Items match only when they are the same instance, and their contents never count as equal,
     * so every matched item is rebound each time a new list is diffed.
     */
    private class DiffCallback : DiffUtil.ItemCallback<PopularLiveUiModel>() {
        override fun areItemsTheSame(
            oldItem: PopularLiveUiModel,
            newItem: PopularLiveUiModel
        ): Boolean = oldItem === newItem

        override fun areContentsTheSame(
            oldItem: PopularLiveUiModel,
            newItem: PopularLiveUiModel
        ): Boolean = false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PopularLiveViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (isEnablePowerPack) {
            AucLiveHallPowerPackPopularLiveBinding.inflate(inflater, parent, false)
                .let(::PopularLiveViewHolder)
        } else {
            AucLiveHallPopularLiveBinding.inflate(inflater, parent, false)
                .let(::PopularLiveViewHolder)
        }.apply(configuration::applyTo)
    }

    override fun onBindViewHolder(holder: PopularLiveViewHolder, position: Int) {
        getItem(position)?.liveRoom?.let { liveRoom ->
            when {
                liveRoom.isOnAir -> holder.bindLive(liveRoom)
                // The two conditions cover every case, so each live room gets exactly one bind
                // call.
                liveRoom.isOnAir.not() -> holder.bindReply(liveRoom)
            }
        }
    }
}
