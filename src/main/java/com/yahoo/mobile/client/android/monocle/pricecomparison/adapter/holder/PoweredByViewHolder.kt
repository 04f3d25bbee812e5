/*
 * Inflates the powered-by layout. At construction it registers its feebee view as clickable
 * through eventHub, which forces the lazy lookup of that view right away.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.pricecomparison.view.MNCPoweredByFeebeeView

internal class PoweredByViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    inflateItemView(parent, R.layout.ymnc_item_price_compare_powered_by)) {

    val poweredByView by lazy {
        itemView.findViewById(R.id.ymnc_price_compare_powered_by_feebee) as MNCPoweredByFeebeeView
    }

    init {
        eventHub {
            setClickableViews(poweredByView)
        }
    }
}
