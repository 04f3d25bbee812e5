package com.yahoo.mobile.client.android.ecauction.ui

import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Even spacing for the items of a staggered grid: the same gap between columns, at both edges
 * and below each item, and above the first row. The header and footer rows the provider counts
 * and full-span rows get no spacing.
 */
class StaggeredItemDecoration(
    @DimenRes private val itemSpacingRes: Int,
    private val headerFooterCountProvider: HeaderFooterCountProvider
) : RecyclerView.ItemDecoration() {

    /**
     * Read on every layout pass, so the counts may change with the content.
     */
    interface HeaderFooterCountProvider {
        fun getHeaderCount(): Int
        fun getFooterCount(): Int
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        val headerCount = headerFooterCountProvider.getHeaderCount()
        val footerCount = headerFooterCountProvider.getFooterCount()
        if (position < headerCount || position >= state.itemCount - footerCount) {
            return
        }
        val layoutParams = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams ?: return
        if (layoutParams.isFullSpan) {
            return
        }
        val spanCount = (parent.layoutManager as? StaggeredGridLayoutManager)?.spanCount ?: 1
        val spanIndex = layoutParams.spanIndex
        val spacing = view.resources.getDimensionPixelSize(itemSpacingRes)
        // Each column gives up the same width, so the items stay equally wide.
        outRect.left = spacing - spanIndex * spacing / spanCount
        outRect.right = (spanIndex + 1) * spacing / spanCount
        outRect.top = if (position - headerCount < spanCount) spacing else 0
        outRect.bottom = spacing
    }
}
