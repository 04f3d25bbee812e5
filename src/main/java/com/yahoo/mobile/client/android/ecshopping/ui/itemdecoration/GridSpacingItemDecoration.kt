package com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Grid spacing with one value for every side; the first [headerNum] positions are headers and get
 * no offsets. The offsets are worked out by [ShpGridSpacingItemDecoration].
 */
class GridSpacingItemDecoration(
    spanCount: Int,
    spacing: Int,
    includeEdge: Boolean,
    headerNum: Int = 0
) : RecyclerView.ItemDecoration() {

    private val decoration = ShpGridSpacingItemDecoration(spanCount, ShpGridSpacing.withSpace(spacing), includeEdge, headerNum)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        decoration.getItemOffsets(outRect, view, parent, state)
    }
}
