/*
 * Spaces a grid of album photos so that, under a GridLayoutManager, each column gap is about one
 * margin wide and each row after the first is pushed down by one margin.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import kotlin.math.roundToInt

internal class AlbumPhotoListItemDecoration(private val spanCount: Int) :
    RecyclerView.ItemDecoration() {
    private val spacingSize = pixelOffset(R.dimen.sto_album_photo_item_margin)

    /**
     * Each edge column takes (spanCount - 1) / spanCount of a margin. With 3 columns and a 12 px
     * margin, side = round(24 / 3) = 8 and middle = round(8 / 2) = 4, so both gaps beside the
     * middle column are 8 + 4 = 12.
     */
    private val sideSpacingSize =
        ((spanCount - 1) * spacingSize / spanCount.toFloat()).roundToInt()

    private val middleSpacingSize = (sideSpacingSize / 2.0f).roundToInt()

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (parent.layoutManager is GridLayoutManager) {
            val position = parent.getChildAdapterPosition(view)
            // The column comes from the adapter position alone, which assumes each item spans one
            // column.
            val column = position % spanCount
            if (column == 0) {
                // first column
                outRect.right = sideSpacingSize
            } else if (column == spanCount - 1) {
                // last column
                outRect.left = sideSpacingSize
            } else {
                outRect.right = middleSpacingSize
                outRect.left = middleSpacingSize
            }
            // Items in the first row get no top offset.
            if (position >= spanCount) {
                outRect.top = spacingSize
            }
        }
    }
}
