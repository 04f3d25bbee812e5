/*
 * Shows a BizConnect announcement as a single image banner row in a RecyclerView. The constructor
 * inflates the banner layout into the parent, and init marks the whole row as clickable through
 * eventHub. bindTo is then called for each position to load the announcement's img into the banner
 * image.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsBizConnectAnnouncementImageBannerBinding
import com.yahoo.mobile.client.android.tripledots.model.BizConnectAnnouncement
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

class BizConnectAnnouncementImageViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(
        parent.inflateItemView(R.layout.tds_biz_connect_announcement_image_banner)) {
    private val binding =
        TdsBizConnectAnnouncementImageBannerBinding.bind(itemView)

    init {
        eventHub {
            setClickableViews(itemView)
        }
    }

    fun bindTo(data: BizConnectAnnouncement) {
        binding.tdsBizConnectAnnouncementImage.loadImage(data.img)
    }

}
