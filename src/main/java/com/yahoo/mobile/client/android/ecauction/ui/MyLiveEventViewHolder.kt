/*
 * Provides view holders for the list of the user's live events: Header shows the number of live
 * videos and a delete-all button, and Record shows one live room. The private constructor of the
 * sealed class allows only these two holders. Each registers its clickable views with the listing
 * library's event hub when it is created. Record lets a click handler tell whether the delete
 * button or the whole row fired.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecauction.base.extension.getThousandCountString
import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemMyLivesLiveVideoHeaderBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemMyLivesLiveVideoItemBinding
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

sealed class MyLiveEventViewHolder private constructor(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    class Header constructor(
        private val binding: AucListitemMyLivesLiveVideoHeaderBinding
    ) : MyLiveEventViewHolder(binding.root) {

        init {
            config {
                eventHub.setClickableViews(binding.tvDeleteAll)
            }
        }

        /**
         * The total fills the placeholder of the live video count string.
         */
        fun bind(total: Int) {
            binding.descriptionTv.text = string(
                R.string.auc_live_video_items_live_vdo_counts,
                total
            )
        }
    }

    class Record(
        private val binding: AucListitemMyLivesLiveVideoItemBinding
    ) : MyLiveEventViewHolder(binding.root) {

        init {
            config {
                eventHub.setClickableViews(binding.btnDelete, binding.root)
            }
        }

        fun isDeleteButton(view: View): Boolean {
            return view == binding.btnDelete
        }

        fun isRootView(view: View): Boolean {
            return view == binding.root
        }

        fun bind(liveRoom: ECLiveRoom) {
            // The room is stored together with the holder's current absolute adapter position,
            // which can change between binds.
            setData(absoluteAdapterPosition, liveRoom)
            binding.run {
                ivLiveImage.load(liveRoom.images?.getImageUrlByRule("crop00"))
                tvLiveEventTitle.text = liveRoom.name
                // A missing begin time is passed as an empty string. The format shows
                // year/month/day with a 24-hour time.
                tvLiveEventDatetime.text = TimesUtils.getFormatDateTimeStringFromIsoInstant(liveRoom.beginTs.orEmpty(), "yyyy/MM/dd HH:mm")
                // Likes and page views are both shown in the shortened thousand-count form.
                tvLiveEventLikeCounts.text = liveRoom.likes.getThousandCountString()
                tvLiveEventViewCounts.text = liveRoom.totalPageViews.getThousandCountString()
            }
        }
    }
}
