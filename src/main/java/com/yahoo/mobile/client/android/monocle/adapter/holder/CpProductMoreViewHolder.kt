/*
 * Provides a list row, inflated from its layout, whose whole item view is registered as clickable
 * with the listing's event hub. It takes no bound data, so the row content comes from the layout
 * alone.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.monocle.R

internal class CpProductMoreViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(inflateItemView(parent, R.layout.ymnc_item_cpb_product_more)) {

    init {
        eventHub {
            setClickableViews(itemView)
        }
    }
}
