/*
 * Shows one header row containing the store's promotion count, formatted into a string resource.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.PromotionCountItem
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class PromotionCountViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        parent.inflateItemView(R.layout.shp_esstore_listitem_store_promotion_count)) {
    private val countView: TextView = itemView.findViewById(android.R.id.text1)

    fun bindTo(data: PromotionCountItem) {
        // The count is passed as the format argument of the header string, which the string helper
        // resolves.
        countView.text = string(R.string.shp_store_promotions_header, data.promotionCount)
    }
}
