/*
 * Tells a grid layout how many spans each promotion item takes, by mapping the adapter's view type
 * at that position back to a StoPromotionPageItem.ViewType.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import androidx.recyclerview.widget.GridLayoutManager
import com.yahoo.mobile.client.android.ecstore.models.StoPromotionPageItem
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoPromotionPageItemAdapter

internal class PromotionSpanSizeLookup(private val itemAdapter: StoPromotionPageItemAdapter) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        val type = StoPromotionPageItem.ViewType.of(itemAdapter.getItemViewType(position))
        // Headers take 2 spans and everything else 1; with a span count of 2, a header fills a
        // whole row while other items sit two per row.
        return if (type == StoPromotionPageItem.ViewType.Header) {
            2
        } else {
            1
        }
    }
}
