/*
 * Shows the store's promotion count as a header line by formatting the count into a string
 * resource and writing it into the inflated layout's text1 view.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder

import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.ShpStorePromotionCountItem
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

@StabilityInferred(parameters = 0)
internal class ShpStorePromotionCountViewHolder(parent: ViewGroup)
    : RecyclerView.ViewHolder(parent.inflateItemView(R.layout.shp_esstore_listitem_store_promotion_count)) {

    /**
     * The layout must contain a TextView with android.R.id.text1. The template header holder reads
     * the same id from the same layout.
     */
    private val countView = itemView.findViewById<TextView>(android.R.id.text1)

    fun bindTo(data: ShpStorePromotionCountItem) {
        countView.text = string(R.string.shp_store_promotions_header, data.promotionCount)
    }

}
