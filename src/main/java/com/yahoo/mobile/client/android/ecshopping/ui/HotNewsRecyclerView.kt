/*
 * A grid RecyclerView that adds one item decoration when it is built, giving each cell padding
 * from its place in the span grid. The decoration reads edge padding, column spacing, row spacing,
 * span count and the grid layout manager from DynamicSpanRecyclerView. Items with view types 1 and
 * 3 get no spacing, and type 4 gets only top spacing.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Hot news Recyclerview
 */
class HotNewsRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicSpanRecyclerView(context, attrs) {

    init {
        val decoration = HotNewsItemDecoration()
        setupItemDecoration(decoration)
    }

    /**
     * Custom item decoration class for hot news.
     */
    inner class HotNewsItemDecoration : ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val dataPosition = parent.getChildAdapterPosition(view)
            val adapter = adapter
            if (adapter != null) {
                val type = adapter.getItemViewType(dataPosition)
                // view types 1 and 3 get no offsets
                if (type == 1 || type == 3) return
                // view type 4 only gets the top row spacing
                if (type == 4) {
                    outRect.top = rowSpacing
                    return
                }

                // Example with spanCount 4 and a cell of spanSize 2 at spanIndex 2: the cell ends
                // the row, so its right side gets edgePadding, and it is not first, so its left
                // side gets colSpacing / 2.
                val spanSize = gridLayoutManager.spanSizeLookup.getSpanSize(dataPosition)
                val spanIndex = gridLayoutManager.spanSizeLookup.getSpanIndex(dataPosition, spanCount)
                val rowGroupIndex = gridLayoutManager.spanSizeLookup.getSpanGroupIndex(dataPosition, spanCount)
                if (spanIndex == 0) {
                    outRect.left = edgePadding
                }
                if (spanIndex + spanSize == spanCount) {
                    outRect.right = edgePadding
                }
                // A full-width item skips this block and keeps edgePadding on both sides.
                if (spanSize != spanCount) {
                    // middle spans of one row
                    if (spanIndex + spanSize != spanCount) {
                        outRect.right = colSpacing / 2 // horizontal padding
                    }
                    if (spanIndex != 0) {
                        outRect.left = colSpacing / 2
                    }
                }
                // The first row of groups gets no top spacing; every later row gets rowSpacing
                // above it.
                if (rowGroupIndex != 0) {
                    outRect.top = rowSpacing // vertical padding
                }
                val lastDataPosition = this@HotNewsRecyclerView.adapter?.itemCount ?: 0
                // The check counts positions, not rows: with 10 items and spanCount 2, positions 8
                // and 9 get bottom spacing.
                if (dataPosition + spanCount >= lastDataPosition) {
                    outRect.bottom = rowSpacing
                }
            }
        }
    }
}
