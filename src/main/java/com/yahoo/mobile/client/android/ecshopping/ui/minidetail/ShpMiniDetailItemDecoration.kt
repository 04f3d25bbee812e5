/*
 * Sets RecyclerView item offsets by view holder type, and only under a GridLayoutManager. Theme
 * rows get side and bottom spacing, section headers get left and top spacing plus a larger bottom
 * gap, and grid items share the edge spacing across columns. Views without an adapter position or
 * holder, and other holder types, keep the offsets they come with.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.viewholder.ShpMiniDetailThemeViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.viewholder.ShpSectionHeaderViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCGridItemViewHolder

class ShpMiniDetailItemDecoration : RecyclerView.ItemDecoration() {

    private val spacing: Int = pixelOffset(R.dimen.shp_ds_title_spacing)
    private val gridEdgeSpacing: Int = pixelOffset(R.dimen.shp_common_margin_s)
    private val sectionHeaderBottomSpacing = 24.dpInt

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // A view being removed or animated can have no adapter position, so there is nothing to
        // look up spans for.
        if (position == RecyclerView.NO_POSITION) return
        val holder = parent.findContainingViewHolder(view) ?: return
        // Span index and span size lookups below only exist on GridLayoutManager.
        if (parent.layoutManager !is GridLayoutManager) return
        val layoutManager = parent.layoutManager as GridLayoutManager
        val spanCount = layoutManager.spanCount

        when (holder) {
            is ShpMiniDetailThemeViewHolder -> {
                outRect.set(spacing, 0, spacing, spacing)
            }
            is ShpSectionHeaderViewHolder -> {
                outRect.set(spacing, spacing, 0, sectionHeaderBottomSpacing)
            }
            is MNCGridItemViewHolder -> {
                // Spread the edge spacing evenly across the columns of the grid
                val column = layoutManager.spanSizeLookup.getSpanIndex(position, spanCount) / layoutManager.spanSizeLookup.getSpanSize(position)
                // With 2 spans and spacing 8, column 0 gets left 8 and right 4, and column 1 gets
                // left 4 and right 8. The outer edges get the full spacing, the gap between
                // columns sums to 8, and each item loses 12 px of width.
                outRect.left = gridEdgeSpacing - column * gridEdgeSpacing / spanCount
                outRect.right = (column + 1) * gridEdgeSpacing / spanCount
                outRect.bottom = gridEdgeSpacing
            }
        }
    }
}
