/*
 * Shows a BizConnect announcement as a text banner row. The constructor inflates the banner
 * layout, init marks the whole row as clickable through eventHub, and bindTo copies the title and
 * summary into their views each time the holder is bound.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsBizConnectAnnouncementBannerBinding
import com.yahoo.mobile.client.android.tripledots.model.BizConnectAnnouncement

class BizConnectAnnouncementViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(
        parent.inflateItemView(R.layout.tds_biz_connect_announcement_banner)) {
    private val binding = TdsBizConnectAnnouncementBannerBinding.bind(itemView)

    init {
        eventHub {
            setClickableViews(itemView)
        }
    }

    /**
     * Both texts are overwritten on every bind, so a recycled holder keeps no text from an earlier
     * item.
     */
    fun bindTo(data: BizConnectAnnouncement) {
        binding.tdsBizConnectAnnouncementTitle.text = data.title
        binding.tdsBizConnectAnnouncementSummary.text = data.summary
    }

}
