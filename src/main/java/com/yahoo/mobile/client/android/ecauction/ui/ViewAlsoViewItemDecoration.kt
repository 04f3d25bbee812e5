package com.yahoo.mobile.client.android.ecauction.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.core.R

/**
 * Spacing of the also-viewed listings on the item page. Items of a grid with [spanCount] columns get an equal gap between columns and rows, and no
 * gap at the outer edges.
 */
class ViewAlsoViewItemDecoration(private val spanCount: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || spanCount <= 0) {
            return
        }
        val spacing = view.resources.getDimensionPixelSize(R.dimen.common_space_8)
        val column = position % spanCount
        // Each column gives up the same width, so all columns keep the same size.
        outRect.left = column * spacing / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
        // Every row but the first is moved down by the gap.
        if (position >= spanCount) {
            outRect.top = spacing
        }
    }
}
