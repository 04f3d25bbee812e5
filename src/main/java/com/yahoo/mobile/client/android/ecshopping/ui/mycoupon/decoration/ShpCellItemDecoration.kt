/*
 * Adds the common margin on the left, top and right of every coupon row, and adds the bottom
 * margin only for the adapter's last item. Neighbouring rows are therefore separated by one
 * margin, not two.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.decoration

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset

/**
 * Common margin around every coupon row; the last row also gets the bottom margin.
 */
class ShpCellItemDecoration : RecyclerView.ItemDecoration() {

    private val margin: Int = pixelOffset(R.dimen.shp_common_margin)

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // With no adapter the count is 0, so the comparison is against -1, which is
        // RecyclerView.NO_POSITION.
        val itemCount = parent.adapter?.itemCount ?: 0
        if (parent.getChildAdapterPosition(view) == (itemCount - 1)) {
            outRect.set(margin, margin, margin, margin)
        } else {
            outRect.set(margin, margin, margin, 0)
        }
    }
}
