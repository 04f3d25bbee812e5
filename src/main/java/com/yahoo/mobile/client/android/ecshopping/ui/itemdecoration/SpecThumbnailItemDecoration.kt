package com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R

/**
 * Spacing of the horizontal spec thumbnail list: every thumbnail after the first is set apart from
 * the previous one by the small common margin.
 */
class SpecThumbnailItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A view being removed or not yet bound, and the first thumbnail, get no offset.
        if (position <= 0) return
        outRect.left = view.resources.getDimensionPixelOffset(R.dimen.shp_common_margin_s)
    }
}
