/*
 * Sets grid item offsets from four dimension resources. The index within the span spreads
 * rowDividerSize between top and bottom, the first spanCount positions get the start margin on the
 * left and the last spanCount get the end margin on the right.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.tripledots.R

class PopularBizConnectItemDecoration(
    context: Context,
    private val spanCount: Int
) : RecyclerView.ItemDecoration() {
    /**
     * Each size falls back to 0 when resources are null.
     */
    private val marginStart = context.resources?.getDimensionPixelSize(R.dimen.tds_discover_popular_biz_connect_margin_start) ?: 0
    private val marginEnd = context.resources?.getDimensionPixelSize(R.dimen.tds_discover_popular_biz_connect_margin_end) ?: 0
    private val rowDividerSize = context.resources?.getDimensionPixelSize(R.dimen.tds_discover_popular_biz_connect_row_divider_size) ?: 0
    private val columnDividerSize = context.resources?.getDimensionPixelSize(R.dimen.tds_discover_popular_biz_connect_column_divider_size) ?: 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount

        val isFirstRow = position < spanCount
        // For example, 10 items with spanCount 3 mark positions 7, 8 and 9 as last (10 - 7 = 3).
        val isLastRow = (parent.adapter?.itemCount ?: 0) - position <= spanCount

        // With spanCount 3 and rowDividerSize 12, indices 0, 1, 2 get top 0, 4, 8 and bottom 8, 4,
        // 0, so each gap between neighbours sums to 12.
        outRect.top = column * rowDividerSize / spanCount
        outRect.bottom = rowDividerSize - (column + 1) * rowDividerSize / spanCount

        outRect.left = if (isFirstRow) marginStart else columnDividerSize
        outRect.right = if (isLastRow) marginEnd else 0
    }
}
