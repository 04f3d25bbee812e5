/*
 * Shows one past live-stream room as a card with a cover image, title, start time, view and like
 * counts, and an on-air marker. bind stores the room in liveRoom, and the one throttled click
 * listener set in init reads that field at click time. Clicks therefore report the most recently
 * bound room, and a click before any bind reports null.
 */
package com.yahoo.mobile.client.android.ecauction.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemHistoricalLiveItemBinding
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.getThousandCountString
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle

class AucListItemHistoricalLiveItemViewHolder(
    binding: AucListitemHistoricalLiveItemBinding,
    listener: OnHistoricalLiveItemClickListener?
) : RecyclerView.ViewHolder(binding.root) {
    private val coverImage: ECSuperImageView = binding.ivLiveImage
    private val nowOnAirIcon: ImageView = binding.ivLiveIcon
    private val videoIndicator: ImageView = binding.ivVideoIndicator
    val title: TextView = binding.tvLiveEventTitle
    private val dateTime: TextView = binding.tvLiveEventDatetime
    private val viewCounts: TextView = binding.tvLiveEventViewCounts
    private val likesCounts: TextView = binding.tvLiveEventLikeCounts
    val itemCard: CardView = binding.historyLiveEventItem
    var liveRoom: ECLiveRoom? = null

    init {
        binding.root.throttle.setOnClickListener {
            // When the listener is null, the click does nothing.
            listener?.onHistoricalLiveItemClick(liveRoom)
        }
    }

    fun bind(item: ECLiveRoom) {
        liveRoom = item
        coverImage.load(item.images?.getImageUrlByRule("crop00"))

        title.text = item.name
        // A missing beginTs is passed as an empty string rather than null, and the time is
        // formatted as year/month/day hour:minute.
        dateTime.text = ECSuperTimeUtils.getFormatDateTimeStringFromIsoDateTime(
            item.beginTs ?: "", "yyyy/MM/dd HH:mm"
        )
        likesCounts.text = item.likes.getThousandCountString()
        viewCounts.text = item.totalPageViews.getThousandCountString()
        // The video indicator is always shown, while the on-air icon is removed with GONE unless
        // the room is on air.
        videoIndicator.visibility = View.VISIBLE
        nowOnAirIcon.visibility = if (item.isOnAir) View.VISIBLE else View.GONE
    }

    interface OnHistoricalLiveItemClickListener {
        fun onHistoricalLiveItemClick(liveRoom: ECLiveRoom?)
    }
}
