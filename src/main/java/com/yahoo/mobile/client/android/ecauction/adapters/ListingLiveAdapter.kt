/*
 * Shows up to three live rooms from an ECLiveRooms snapshot taken at construction, each row with
 * cover, name, formatted start time, like and view counts and an on-air badge. Clicks go to the
 * listener handed to each created holder.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.UiThread
import com.yahoo.mobile.client.android.ecauction.base.extension.getThousandCountString
import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemHistoricalLiveItemBinding
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRooms
import com.yahoo.mobile.client.android.ecauction.viewHolder.ListItemHistoricalLiveItemViewHolder

class ListingLiveAdapter(
    data: ECLiveRooms,
    val listener: ListItemHistoricalLiveItemViewHolder.OnHistoricalLiveItemClickListener
) : BaseRecyclerViewAdapter<ListItemHistoricalLiveItemViewHolder>() {

    /**
     * A null room list becomes empty, giving zero rows.
     */
    private var liveRooms: List<ECLiveRoom> = data.rooms.orEmpty()

    override fun getItemCount(): Int {
        // Caps the row count at the limit: five rooms give three rows, two rooms give two, so bind
        // only sees positions below both.
        return minOf(liveRooms.size, LISTING_LIVE_REPLAY_LIMIT)
    }


    @UiThread
    override fun onBindViewHolder(holder: ListItemHistoricalLiveItemViewHolder, position: Int) {
        val room = liveRooms[position]
        holder.liveRoom = room

        // Image may be absent; load then receives null.
        holder.coverImage.load(room.images?.getImageUrlByRule("crop00"))
        holder.title.text = room.name
        holder.dateTime.text =
            TimesUtils.getFormatDateTimeStringFromIsoInstant(room.beginTs.orEmpty(), "yyyy/MM/dd HH:mm")
        holder.likesCounts.text = room.likes.getThousandCountString()
        holder.viewCounts.text = room.totalPageViews.getThousandCountString()
        // The video indicator is always shown; only the on-air icon depends on the room.
        holder.videoIndicator.visibility = View.VISIBLE
        holder.nowOnAirIcon.visibility = if (room.isOnAir) View.VISIBLE else View.GONE
    }

    @UiThread
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListItemHistoricalLiveItemViewHolder {
        return ListItemHistoricalLiveItemViewHolder(
            AucListitemHistoricalLiveItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ),
            listener
        )
    }

    companion object {
        private const val LISTING_LIVE_REPLAY_LIMIT = 3
    }
}
