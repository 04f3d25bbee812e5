/*
 * Sets the offsets of each row in the promotion lists. For a StaggeredGridLayoutManager, full-span
 * rows get no offsets. Each card gets the page padding on the outer side of an edge column, half a
 * divider on each side facing another column, and a divider below. Any other layout manager gets
 * page padding on both sides and a divider below every row.
 */
package com.yahoo.mobile.client.android.ecstore.ui.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize

/**
 * Spacing of the promotion lists: full-span rows (filters, headers) stay edge to edge; cards get
 * the page padding outside and one divider between columns and rows.
 */
class StoPromotionDiggerItemDecoration : RecyclerView.ItemDecoration() {
    private val cardPadding: Int = pixelOffset(R.dimen.sto_page_horizontal_padding)
    private val dividerSize: Int = pixelSize(R.dimen.sto_product_item_divider_height)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager as? StaggeredGridLayoutManager
        val lp = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams
        // Used when the list has another layout manager or the view lacks staggered grid layout
        // params.
        if (layoutManager == null || lp == null) {
            outRect.left = cardPadding
            outRect.right = cardPadding
            outRect.bottom = dividerSize
            return
        }
        if (lp.isFullSpan) {
            // Full-span rows keep no offsets, so they reach both edges.
            outRect.set(0, 0, 0, 0)
            return
        }
        // With 2 spans and an 8 px divider, span 0 gets the padding on its left and 4 px on its
        // right, and span 1 gets 4 px and then the padding. The columns are therefore 8 px apart.
        // With one span, both sides get the padding.
        outRect.left = if (lp.spanIndex == 0) cardPadding else dividerSize / 2
        outRect.right = if (lp.spanIndex == layoutManager.spanCount - 1) cardPadding else dividerSize / 2
        outRect.bottom = dividerSize
    }
}
