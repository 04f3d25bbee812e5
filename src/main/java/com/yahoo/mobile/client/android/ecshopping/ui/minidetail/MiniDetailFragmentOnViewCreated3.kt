/*
 * Tells a GridLayoutManager how many spans each item takes by reading its view type from the
 * concatenated adapter and matching it against layout resource ids.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager

import com.yahoo.mobile.client.android.ecshopping.core.R

class MiniDetailFragmentOnViewCreated3(
    private val concatAdapter: ConcatAdapter,
) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        val viewType = concatAdapter.getItemViewType(position)
        return when (viewType) {
            // Sub-product and you-may-like cells take one span each.
            R.layout.shp_listitem_mini_detail_subproduct,
            R.layout.shp_listitem_you_may_like,
            -> 1

            // Theme and section header rows take two spans, the same as any other view type.
            R.layout.shp_listitem_mini_detail_theme,
            R.layout.shp_listitem_mini_detail_section_header,
            -> 2

            else -> 2
        }
    }
}
