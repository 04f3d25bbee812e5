/*
 * Computes per-item offsets for a grid RecyclerView so columns stay equal width with `padding`
 * gaps between cells. Items before `headerSpanCount` get no offsets, and the rest are indexed from
 * zero after them.
 */
package com.yahoo.mobile.client.android.ecsuper.mediapicker.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridItemDecoration(
    private val padding: Int,
    private val spanCount: Int = 0,
    private val headerSpanCount: Int = 0,
    private val enableEdgePadding: Boolean = false
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager ?: return
        val position = parent.getChildAdapterPosition(view) - headerSpanCount
        val itemCount = layoutManager.itemCount - headerSpanCount
        val mSpanCount = if (spanCount > 0) spanCount else (layoutManager as? GridLayoutManager)?.spanCount ?: 0

        // Rounds up, so 7 items over 3 spans give 2 + 1 = 3 rows.
        val rowTotal = itemCount / mSpanCount + if (itemCount % mSpanCount > 0) 1 else 0
        val currentRow = position / mSpanCount

        if (position < 0) {
            return
        }

        if (enableEdgePadding) {
            // Top shrinks and bottom grows down the rows, so adjacent gaps sum to padding: with 4
            // rows, row 0 gets top padding and bottom padding/4.
            outRect.top = ((rowTotal - currentRow).toFloat() / rowTotal * padding).toInt()
            outRect.bottom = ((currentRow + 1).toFloat() / rowTotal * padding).toInt()
        } else {
            outRect.bottom = padding
        }

        val currentCol = position % mSpanCount
        val shouldOccupySpace = padding * (mSpanCount - currentCol - 1)

        if (enableEdgePadding) {
            // Each cell gives up padding*(span-1)/span in total: with span 3 and padding 30,
            // columns get left/right 0/20, 10/10 and 20/0, so every inner gap is 30.
            outRect.left = (currentCol * padding / mSpanCount.toFloat()).toInt()
            outRect.right = (shouldOccupySpace / mSpanCount.toFloat()).toInt()
            if (currentCol == 0) {
                outRect.left = padding
            } else if ((position + 1) % mSpanCount == 0) {
                outRect.right = padding
            }
        } else {
            outRect.left = (currentCol * padding / mSpanCount.toFloat()).toInt()
            outRect.right = (shouldOccupySpace / mSpanCount.toFloat()).toInt()
        }
    }
}
