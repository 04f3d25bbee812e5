/*
 * Adds dividerSize after every item along the list's orientation, plus an optional leading divider
 * and an extra margin at both ends set through setExtraBoundaryMargins.
 */
package com.yahoo.mobile.client.android.ecsuper.mediapicker.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class LinearItemDecoration(
    private val dividerSize: Int,
    private val orientation: Int = RecyclerView.VERTICAL,
    private val enableBeginDivider: Boolean
) : RecyclerView.ItemDecoration() {
    /**
     * Read on every offset pass, so a new value only applies when offsets are next computed.
     */
    private var extraBoundaryMargin = 0
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemCount = state.itemCount
        if (orientation == RecyclerView.VERTICAL) {
            if (parent.getChildAdapterPosition(view) == 0) {
                // Rect.set(left, top, right, bottom): with divider 8, extra 16 and the begin
                // divider on, the first item gets top 24 and bottom 8.
                outRect[0, extraBoundaryMargin + if (enableBeginDivider) dividerSize else 0, 0] = dividerSize
            } else {
                // A one-item list takes the first-item branch, so its trailing extra margin is not
                // added.
                if (parent.getChildAdapterPosition(view) == itemCount - 1) {
                    outRect[0, 0, 0] = extraBoundaryMargin + dividerSize
                } else {
                    outRect[0, 0, 0] = dividerSize
                }
            }
        } else {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect[extraBoundaryMargin + if (enableBeginDivider) dividerSize else 0, 0, dividerSize] = 0
            } else {
                if (parent.getChildAdapterPosition(view) == itemCount - 1) {
                    outRect[0, 0, extraBoundaryMargin + dividerSize] = 0
                } else {
                    outRect[0, 0, dividerSize] = 0
                }
            }
        }
    }

    fun setExtraBoundaryMargins(extraBoundaryMargin: Int) {
        this.extraBoundaryMargin = extraBoundaryMargin
    }

}
