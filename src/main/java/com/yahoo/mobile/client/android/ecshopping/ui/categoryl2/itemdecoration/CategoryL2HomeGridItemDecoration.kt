package com.yahoo.mobile.client.android.ecshopping.ui.categoryl2.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R

/**
 * Spacing for the horizontal grids inside a category L2 home section (brands, sub categories):
 * every item gets the item spacing on its end edge, and items above the last row get it below
 * them, so rows and columns are evenly apart.
 */
class CategoryL2HomeGridItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A view being removed or not yet bound reports a negative position and gets no offsets.
        if (parent.getChildAdapterPosition(view) < 0) return
        val spacing = view.resources.getDimensionPixelOffset(R.dimen.shp_ds_item_spacing)
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val spanIndex = (view.layoutParams as? GridLayoutManager.LayoutParams)?.spanIndex ?: 0
        outRect.right = spacing
        if (spanIndex < spanCount - 1) {
            outRect.bottom = spacing
        }
    }
}
