/*
 * Offsets each attribute button by the item spacing on its left, and gives the last button the
 * same gap on its right, so the row has equal gaps between and at both ends.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.monocle.R

/**
 * Spacing of the horizontal attribute row: a gap before every button and after the last one.
 */
class AttributeItemDecoration : RecyclerView.ItemDecoration() {

    private val spacing = pixelSize(R.dimen.ymnc_attribute_selector_item_spacing)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A view that is being removed has no adapter position, so it gets no offsets.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0)
            return
        }
        // With 3 items only position 2 gets the right gap. Without an adapter the count is 0, so
        // no position counts as last.
        val isLast = position == (parent.adapter?.itemCount ?: 0) - 1
        outRect.set(spacing, 0, if (isLast) spacing else 0, 0)
    }
}
