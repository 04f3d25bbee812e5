/*
 * Shows up to three live rooms from an ECLiveRooms value in a recycler list, each in an
 * AucListItemHistoricalLiveItemViewHolder that reports clicks to the shared listener. The room
 * list is read once at construction and not replaced afterwards, so new data needs a new adapter.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemHistoricalLiveItemBinding
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRooms
import com.yahoo.mobile.client.android.ecauction.viewholder.AucListItemHistoricalLiveItemViewHolder

class AucListingLiveAdapter(data: ECLiveRooms, val listener: AucListItemHistoricalLiveItemViewHolder.OnHistoricalLiveItemClickListener) : AucBaseRecyclerViewAdapter<AucListItemHistoricalLiveItemViewHolder>() {
    private var liveRooms: List<ECLiveRoom> = ArrayList()

    init {
        // A null rooms value becomes an empty list, so the adapter shows nothing instead of
        // failing.
        liveRooms = data.rooms?.run { this } ?: listOf()
    }

    /**
     * Five rooms give a count of 3 and two rooms give 2, so onBindViewHolder only sees positions
     * that exist in the list.
     */
    override fun getItemCount(): Int = kotlin.math.min(liveRooms.size, LISTING_LIVE_REPLAY_LIMIT)

    override fun onBindViewHolder(holder: AucListItemHistoricalLiveItemViewHolder, position: Int) {
        holder.bind(liveRooms[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AucListItemHistoricalLiveItemViewHolder {
        val binding = AucListitemHistoricalLiveItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AucListItemHistoricalLiveItemViewHolder(binding, listener)
    }

    companion object {
        private const val LISTING_LIVE_REPLAY_LIMIT = 3
    }
}
