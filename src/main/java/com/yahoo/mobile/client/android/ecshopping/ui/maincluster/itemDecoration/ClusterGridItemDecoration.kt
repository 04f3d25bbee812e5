/*
 * Adds spacing around grid cells based on each child's view type, which the adapter must report as
 * a layout resource id. Title rows get side and bottom margins. Item and brand cells get margins
 * split by column, using the GridLayoutManager's span index. Any other view type gets no offset.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.maincluster.itemDecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils

class ClusterGridItemDecoration : RecyclerView.ItemDecoration() {

    private val titleMarginEdge = ViewUtils.dpToPx(12f)
    private val titleMarginBottom = ViewUtils.dpToPx(6f)
    private val itemMargin = ViewUtils.dpToPx(24f)

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        val viewType = parent.adapter?.getItemViewType(position)
        when (viewType) {
            R.layout.shp_item_cluster_title -> {
                outRect.set(
                    titleMarginEdge,
                    0,
                    titleMarginEdge,
                    titleMarginBottom
                )
            }
            R.layout.shp_item_cluster_item,
            R.layout.shp_item_cluster_brand -> {
                // Column spacing needs span data, so without a GridLayoutManager these cells keep
                // zero offsets.
                val manager = (parent.layoutManager as? GridLayoutManager) ?: return
                val spanCount = manager.spanCount
                val spanIndex = manager.spanSizeLookup.getSpanIndex(position, spanCount)
                // Split the margin between columns so every column gets the same width
                outRect.left = itemMargin - (spanIndex * itemMargin / spanCount)
                // With 3 spans and an itemMargin of 24px: column 0 gets left 24 and right 8,
                // column 1 gets 16 and 16, and column 2 gets 8 and 24. Each column loses 32px, and
                // each gap between columns is 24px.
                outRect.right = itemMargin * (spanIndex + 1) / spanCount
                // The top and bottom halves add up to one full margin between stacked rows.
                outRect.top = itemMargin / 2
                outRect.bottom = itemMargin / 2
            }
        }
    }
}
