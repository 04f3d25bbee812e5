/*
 * Gives a hot-news grid its spacing. The inner decoration reads each child's adapter view type and
 * its span size, span index and row index from gridLayoutManager. It turns these into edgePadding,
 * colSpacing and rowSpacing offsets, and init registers it through setupItemDecoration.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ShpHotNewsRecyclerView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null) :
    ShpDynamicSpanRecyclerView(context, attrs) {

    inner class HotNewsItemDecoration : ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)

            this@ShpHotNewsRecyclerView.adapter?.let {
                val viewType = it.getItemViewType(position)
                // View types 1 and 3 get no offsets
                if (viewType == 1 || viewType == 3) {
                    return
                }
                // View type 4 only gets the top spacing
                if (viewType == 4) {
                    outRect.top = rowSpacing
                    return
                }

                val spanSize = gridLayoutManager.spanSizeLookup.getSpanSize(position)
                val spanIndex =
                    gridLayoutManager.spanSizeLookup.getSpanIndex(position, spanCount)
                val spanGroupIndex =
                    gridLayoutManager.spanSizeLookup.getSpanGroupIndex(position, spanCount)

                // Edge padding goes on the outer side of the first and last column. For example,
                // with spanCount 2 and spanSize 1, index 0 gets a left offset and index 1 (1 + 1
                // == 2) gets a right offset.
                if (spanIndex == 0) {
                    outRect.left = edgePadding
                }
                if (spanIndex + spanSize == spanCount) {
                    outRect.right = edgePadding
                }

                // 橫排中樣式（一 row 物件 span 數量不同）以調整左右取代
                if (spanSize != spanCount) {
                    // Items that share a row give each inner side half of colSpacing, so two
                    // neighbours add up to one full gap, while the outer sides keep edgePadding.
                    if (spanIndex + spanSize != spanCount) {
                        outRect.right = colSpacing / 2
                    }
                    if (spanIndex != 0) {
                        outRect.left = colSpacing / 2
                    }
                }

                // The first row gets no top offset, so the grid starts flush at the top.
                if (spanGroupIndex != 0) {
                    outRect.top = rowSpacing
                }

                val totalCount = this@ShpHotNewsRecyclerView.adapter?.itemCount ?: 0
                // The last spanCount positions are treated as the last row. For example, with 10
                // items and spanCount 2, positions 8 and 9 get bottom spacing.
                if (position + spanCount >= totalCount) {
                    // 最後一排 item 底部額外間隙
                    outRect.bottom = rowSpacing
                }
            }
        }
    }

    init {
        // The decoration is registered once, at construction.
        setupItemDecoration(HotNewsItemDecoration())
    }
}
