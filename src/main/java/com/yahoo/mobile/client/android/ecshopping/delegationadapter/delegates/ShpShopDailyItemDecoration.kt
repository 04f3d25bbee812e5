package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize

/**
 * Spacing of the shop-daily buttons, which lie in two rows that scroll sideways: each button keeps
 * the inner horizontal spacing to its right and the inner vertical spacing below it.
 */
class ShpShopDailyItemDecoration : RecyclerView.ItemDecoration() {
    private val horizontalSpacing = pixelSize(R.dimen.shp_ds_listview_item_inner_horizontal_spacing)
    private val verticalSpacing = pixelSize(R.dimen.shp_ds_listview_item_inner_vertical_spacing)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, horizontalSpacing, verticalSpacing)
    }
}
