package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize

/**
 * Spacing of the combo pack promotion sheet: every row after the first is set apart from the row
 * above it.
 */
class ComboPackPromotionItemDecoration : RecyclerView.ItemDecoration() {
    private val rowSpacing = pixelSize(R.dimen.shp_common_margin_s)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        outRect.top = if (position == 0) 0 else rowSpacing
    }
}
