/*
 * Adds spacing around landing-page grid items by view type, using the adapter's current list and
 * the grid's span layout.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize

class AucLandingPageItemDecoration(
    private val adapter: AucLandingPageAdapter
) : RecyclerView.ItemDecoration() {

    /**
     * Resolved on first use, then reused for every item.
     */
    private val padding by lazy { R.dimen.auc_common_margin_s.pixelSize() }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Positions without an item get no offsets, and a layout manager that is not a grid also
        // leaves them untouched.
        val item = adapter.currentList.getOrNull(position) ?: return
        val layoutManager = parent.layoutManager as? GridLayoutManager ?: return

        val spanCount = layoutManager.spanCount
        val spanSize = layoutManager.spanSizeLookup
        val spanIndex = spanSize.getSpanIndex(position, spanCount)

        when (item.viewTypeId) {
            800 -> {
                // Full-width items only get bottom padding.
                outRect.bottom = padding
            }
            801 -> {
                // Single-span items split the horizontal padding by span index so the gaps stay even:
                // spanIndex = 0 => left = 1/2padding * 2, right = 1/2padding
                // spanIndex = 1 => left = 1/2padding, right = 1/2padding * 2
                outRect.left = (padding * (spanCount - spanIndex) / spanCount.toFloat()).toInt()
                outRect.right = (padding * (spanIndex + 1) / spanCount.toFloat()).toInt()
                outRect.bottom = padding
            }
        }
    }
}
