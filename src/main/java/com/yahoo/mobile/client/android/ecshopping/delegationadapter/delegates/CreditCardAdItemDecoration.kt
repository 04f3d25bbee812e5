package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize

/**
 * Spacing of a horizontal list of credit card ads: the list's horizontal spacing before the first
 * card and after the last, and the inner spacing between two cards.
 */
class CreditCardAdItemDecoration : RecyclerView.ItemDecoration() {
    private val edgeSpacing = pixelSize(R.dimen.shp_ds_listview_horizontal_spacing)
    private val innerSpacing = pixelSize(R.dimen.shp_ds_listview_item_inner_horizontal_spacing)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val lastPosition = (parent.adapter?.itemCount ?: 0) - 1
        outRect.left = if (position == 0) edgeSpacing else 0
        outRect.right = if (position == lastPosition) edgeSpacing else innerSpacing
    }
}
