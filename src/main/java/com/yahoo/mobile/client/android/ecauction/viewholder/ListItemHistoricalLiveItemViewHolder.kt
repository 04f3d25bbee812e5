/*
 * Holds the views of one historical live-event card. It takes them from the view binding and
 * exposes them as Java-visible fields so the adapter can fill them directly. The adapter also
 * assigns liveRoom. A click on the row root that FastClickUtils does not report as a fast click
 * passes that current liveRoom, which may be null, to the listener.
 */
package com.yahoo.mobile.client.android.ecauction.viewHolder

import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemHistoricalLiveItemBinding
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import kotlin.jvm.JvmField

class ListItemHistoricalLiveItemViewHolder(
    binding: AucListitemHistoricalLiveItemBinding,
    listener: OnHistoricalLiveItemClickListener?
) : RecyclerView.ViewHolder(binding.root) {

    @JvmField
    val coverImage: ECSuperImageView = binding.ivLiveImage

    @JvmField
    val nowOnAirIcon: ImageView = binding.ivLiveIcon

    @JvmField
    val videoIndicator: ImageView = binding.ivVideoIndicator

    @JvmField
    val title: TextView = binding.tvLiveEventTitle

    @JvmField
    val dateTime: TextView = binding.tvLiveEventDatetime

    @JvmField
    val viewCounts: TextView = binding.tvLiveEventViewCounts

    @JvmField
    val likesCounts: TextView = binding.tvLiveEventLikeCounts

    @JvmField
    val itemCard: CardView = binding.historyLiveEventItem

    /**
     * This stays null until someone assigns it, and it is read only when a click happens, so the
     * listener always gets the latest assignment.
     */
    @JvmField
    var liveRoom: ECLiveRoom? = null

    init {
        binding.root.setOnClickListener {
            // Drops the click when FastClickUtils treats it as too soon after a previous one.
            if (FastClickUtils.isFastClick()) return@setOnClickListener

            listener?.onHistoricalLiveItemClick(liveRoom)
        }
    }

    /**
     * Declared as a fun interface, so Kotlin callers can pass a lambda instead of an object.
     */
    fun interface OnHistoricalLiveItemClickListener {

        fun onHistoricalLiveItemClick(liveRoom: ECLiveRoom?)
    }
}
