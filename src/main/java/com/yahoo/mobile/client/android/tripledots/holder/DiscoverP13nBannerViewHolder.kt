/*
 * Holds the personalization banner item and registers both the whole row and its settings button
 * through eventHub, so clicks on either are reported for this holder.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsDiscoverP13nBannerBinding

class DiscoverP13nBannerViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    inflateItemView(parent, R.layout.tds_discover_p13n_banner)) {
    private val binding = TdsDiscoverP13nBannerBinding.bind(itemView)

    init {
        eventHub(this) {
            // Both the row view and the settings button are passed, which lets the two targets be
            // handled separately.
            setClickableViews(
                itemView,
                binding.tdsBtnDiscoverP13nBannerSettings,
            )
        }
    }
}
