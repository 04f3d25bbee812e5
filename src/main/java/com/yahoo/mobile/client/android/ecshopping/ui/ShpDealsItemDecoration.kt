/*
 * Sets item offsets for a RecyclerView laid out by a GridLayoutManager. Outer columns get edge
 * padding and inner sides get half the column gap. Every item gets a bottom row gap, and only the
 * first row gets a top gap. All spacing stays zero until setDefaultSpacing supplies it, and other
 * layout managers get no offsets.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ShpDealsItemDecoration : RecyclerView.ItemDecoration(), ShpDynamicSpanRecyclerView.GridItemDecoration {

    private var spanCount: Int = -1
    private var colSpacing: Int = 0
    private var rowSpacing: Int = 0
    private var edgePadding: Int = 0

    override fun getItemOffsets(outRect: Rect, view: View, recyclerView: RecyclerView, state: RecyclerView.State) {
        val lp = recyclerView.layoutManager
        if (lp !is GridLayoutManager) {
            return
        }

        if (spanCount != lp.spanCount) {
            spanCount = lp.spanCount // cache span count
        }

        val pos = recyclerView.getChildAdapterPosition(view)
        val span = lp.spanSizeLookup.getSpanSize(pos)
        val headSpan = lp.spanSizeLookup.getSpanIndex(pos, spanCount)
        // Span group 0 is the first row, so the top gap appears once instead of doubling up with
        // the bottom gaps.
        if (lp.spanSizeLookup.getSpanGroupIndex(pos, spanCount) == 0) {
            outRect.top = rowSpacing // top edge
        }

        outRect.bottom = rowSpacing
        if (headSpan == 0) {
            outRect.left = edgePadding
        }
        val tailSpan = headSpan + span
        if (tailSpan == spanCount) {
            outRect.right = edgePadding
        }
        // Example with spanCount 2 and span 1 at index 1: tail 2 gives right edgePadding, then
        // left becomes colSpacing / 2. A full-width item keeps edgePadding on both sides.
        if (span != spanCount) {
            if (tailSpan != spanCount) { // not at the right edge
                outRect.right = colSpacing / 2
            }
            if (headSpan != 0) { // not at the left edge
                outRect.left = colSpacing / 2
            }
        }
    }

    override fun setDefaultSpacing(colSpacing: Int, rowSpacing: Int, edgePadding: Int) {
        this.colSpacing = colSpacing
        this.rowSpacing = rowSpacing
        this.edgePadding = edgePadding
    }
}
