/*
 * Tells a grid layout how many spans each mini detail row takes, chosen by the adapter's view type
 * at that position.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail

import androidx.recyclerview.widget.GridLayoutManager

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.adapter.ShpMiniDetailPagingAdapter

class MiniDetailSpanSizeLookup(
    private val adapter: ShpMiniDetailPagingAdapter
) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        // Subproduct and you-may-like items take one span each. Themes, section headers and every
        // other view type take two spans.
        return when (adapter.getItemViewType(position)) {
            R.layout.shp_listitem_mini_detail_theme,
            R.layout.shp_listitem_mini_detail_section_header -> 2
            R.layout.shp_listitem_mini_detail_subproduct,
            R.layout.shp_listitem_you_may_like -> {
                1
            }
            else -> 2
        }
    }
}
