package com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * add spacing cross grids
 * @property headerNum how many headers on the top, usually 0
 */
internal class HorizontalGridSpacingItemDecoration(
    private val spanCount: Int,
    private val spacing: Int,
    private val includeLeftAndRightEdge: Boolean,
    private val headerNum: Int = 0
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Header positions become negative here, which selects the zero-offset branch.
        val position = parent.getChildAdapterPosition(view) - headerNum

        if (position >= 0) {
            // place Horizontal Gridlines only if view is NOT header
            val column = position % spanCount // index within the span

            // The spacing is split across the top and bottom by column index, so that each cell
            // gives up the same total; e.g. spacing 12 and spanCount 3 give column 1 a top of 4
            // and a bottom of 4.
            outRect.top = column * spacing / spanCount
            outRect.bottom = spacing - (column + 1) * spacing / spanCount
            if (includeLeftAndRightEdge) {
                // Only the first run of spanCount items gets a leading edge; later ones rely on
                // the previous item's right offset.
                if (position < spanCount) {
                    outRect.left = spacing
                }
                outRect.right = spacing
            } else {
                // Without edges, the first run has no left space, and every later item is
                // separated by a left offset alone.
                if (position >= spanCount) {
                    outRect.left = spacing
                }
            }
        } else {
            // no spacing between header and other views
            outRect.left = 0
            outRect.right = 0
            outRect.top = 0
            outRect.bottom = 0
        }
    }
}
