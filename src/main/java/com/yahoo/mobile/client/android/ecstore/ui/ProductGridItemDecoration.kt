/*
 * Sets per-item offsets for grids of product cards. getItemOffsets reads the item's column from
 * whichever grid layout manager the list uses. Full-span items get no offsets. Other items get the
 * page padding on outer sides and half a divider on inner sides, so two neighbours add up to one
 * divider.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize

/**
 * Spacing of a grid of cards: page padding on the outer sides, one divider between columns and
 * below each row; full-span rows stay edge to edge.
 */
class ProductGridItemDecoration : RecyclerView.ItemDecoration() {
    private val cardPadding: Int = pixelOffset(R.dimen.sto_page_horizontal_padding)
    private val dividerSize: Int = pixelSize(R.dimen.sto_product_item_divider_height)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Any other layout manager counts as one column that is never full span, so every item
        // gets the page padding on both sides.
        val (spanIndex, spanCount, isFullSpan) = when (val layoutManager = parent.layoutManager) {
            is StaggeredGridLayoutManager -> {
                val lp = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
                Triple(lp.spanIndex, layoutManager.spanCount, lp.isFullSpan)
            }
            is GridLayoutManager -> {
                val lp = view.layoutParams as GridLayoutManager.LayoutParams
                Triple(lp.spanIndex, layoutManager.spanCount, lp.spanSize == layoutManager.spanCount)
            }
            else -> Triple(0, 1, false)
        }
        if (isFullSpan) {
            outRect.set(0, 0, 0, 0)
            return
        }
        // Example with 2 spans, padding 16 and divider 8: column 0 gets left 16 and right 4,
        // column 1 gets left 4 and right 16, and the middle gap is 4 + 4 = 8. With one span, both
        // sides get the padding.
        outRect.left = if (spanIndex == 0) cardPadding else dividerSize / 2
        outRect.right = if (spanIndex == spanCount - 1) cardPadding else dividerSize / 2
        outRect.bottom = dividerSize
    }
}
