/*
 * Row holders for the user's live-event list come in two kinds: a header row showing the total
 * event count with a delete-all control, and one record row per live room. Each kind registers its
 * clickable views with eventHub inside config when it is created. The click owner then asks a
 * Record whether the clicked view was its delete button or its whole row. Record.bind stores the
 * adapter position and room through setData before filling the views.
 */
package com.yahoo.mobile.client.android.ecauction.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemMyLivesLiveVideoHeaderBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemMyLivesLiveVideoItemBinding
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.getThousandCountString
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * Sealed, so Header and Record are the only kinds an adapter has to handle.
 */
sealed class AucMyLiveEventViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    class Header(private val binding: AucListitemMyLivesLiveVideoHeaderBinding) :
        AucMyLiveEventViewHolder(binding.root) {

        init {
            config {
                // Only the delete-all view is made clickable here; the header row itself is not.
                eventHub.setClickableViews(binding.tvDeleteAll)
            }
        }

        fun bind(total: Int) {
            binding.descriptionTv.text = string(R.string.auc_live_video_items_live_vdo_counts, total)
        }
    }

    class Record(private val binding: AucListitemMyLivesLiveVideoItemBinding) : AucMyLiveEventViewHolder(binding.root) {

        init {
            config {
                // Both the delete button and the whole row are registered, so one tap source has
                // to be told apart with isDeleteButton or isRootView.
                eventHub.setClickableViews(binding.btnDelete, binding.root)
            }
        }

        fun bind(liveRoom: ECLiveRoom) {
            // The position and room are attached to the holder's configuration so click handling
            // can recover which room this row shows.
            setData(absoluteAdapterPosition, liveRoom)
            binding.ivLiveImage.load(liveRoom.images?.getImageUrlByRule("crop00"))
            binding.tvLiveEventTitle.text = liveRoom.name
            binding.tvLiveEventDatetime.text =
                ECSuperTimeUtils.getFormatDateTimeStringFromIsoDateTime(
                    liveRoom.beginTs ?: "",
                    "yyyy/MM/dd HH:mm"
                )
            binding.tvLiveEventLikeCounts.text = liveRoom.likes.getThousandCountString()
            binding.tvLiveEventViewCounts.text = liveRoom.totalPageViews.getThousandCountString()
        }

        fun isDeleteButton(view: View): Boolean {
            // Plain equality against the bound view, so only the exact delete button matches, not
            // its children.
            return view == binding.btnDelete
        }

        fun isRootView(view: View): Boolean {
            return view == binding.root
        }
    }
}
