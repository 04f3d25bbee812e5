/*
 * Gives each product card horizontal offsets so that neighbouring halves add up to the full
 * spacing. Interior gaps are 4dp plus 4dp, and the first card's left side and the last card's
 * right side get the full 8dp.
 */
package com.yahoo.mobile.client.android.libs.ecmix.screen.booth

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

/**
 * Spacing of the booth's horizontal product carousel: 8dp between cards and at both ends.
 */
internal class MonocleProductItemDecoration : RecyclerView.ItemDecoration() {

    private val cardSpacing = getDpInt(8)

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        outRect.left = if (position == 0) cardSpacing else cardSpacing / 2
        val lastPosition = (parent.adapter?.itemCount ?: 0) - 1
        // With one item, position 0 is also the last, so it gets 8dp on both sides.
        outRect.right = if (position == lastPosition) cardSpacing else cardSpacing / 2
    }
}
