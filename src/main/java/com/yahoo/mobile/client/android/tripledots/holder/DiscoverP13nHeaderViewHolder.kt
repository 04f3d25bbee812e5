/*
 * Holds the personalization header item; only its settings icon is registered as clickable through
 * eventHub, so taps elsewhere on the header are not reported.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsDiscoverP13nHeaderBinding

class DiscoverP13nHeaderViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    inflateItemView(parent, R.layout.tds_discover_p13n_header)) {
    private val binding = TdsDiscoverP13nHeaderBinding.bind(itemView)

    init {
        eventHub(this) {
            setClickableViews(
                binding.tdsIvDiscoverP13nSettings,
            )
        }
    }
}
