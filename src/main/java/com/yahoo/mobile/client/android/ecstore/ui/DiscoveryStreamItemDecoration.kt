package com.yahoo.mobile.client.android.ecstore.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

/**
 * Spacing of the discovery stream: every row gets a gap above it; rows that take part of a grid
 * row also get side margins, the full gap at the outer edges and half of it in the middle.
 */
class DiscoveryStreamItemDecoration : RecyclerView.ItemDecoration() {

    private val spacing = getDpInt(8)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val lp = view.layoutParams as? GridLayoutManager.LayoutParams
        if (lp == null || lp.spanSize >= spanCount) {
            // Full-width modules are only separated vertically.
            outRect.set(0, spacing, 0, 0)
            return
        }
        val left = if (lp.spanIndex == 0) spacing else spacing / 2
        val right = if (lp.spanIndex + lp.spanSize >= spanCount) spacing else spacing / 2
        outRect.set(left, spacing, right, 0)
    }
}
