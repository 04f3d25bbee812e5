/*
 * Reuses the promotion count row layout to show a fixed template header title.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView

class StoreTemplateHeaderViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflateItemView(R.layout.shp_esstore_listitem_store_promotion_count)) {

    private var titleView: TextView = itemView.findViewById(android.R.id.text1)

    /**
     * Takes no data, and each bind sets the same string resource, so rebinding leaves the row
     * unchanged.
     */
    fun bindTo() {
        titleView.setText(R.string.shp_store_template_header)
    }
}
