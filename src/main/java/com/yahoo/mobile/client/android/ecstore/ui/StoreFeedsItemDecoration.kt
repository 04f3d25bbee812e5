/*
 * Adds vertical offsets to every list row: the divider height below each row, and the same height
 * above only the row at adapter position 0.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize

/**
 * Vertical spacing of the list: one divider between cards and above the first one.
 */
class StoreFeedsItemDecoration : RecyclerView.ItemDecoration() {
    private val dividerSize: Int = pixelSize(R.dimen.sto_product_item_divider_height)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A view with no known adapter position, such as one being removed, gets NO_POSITION (-1)
        // and so no top offset.
        outRect.top = if (position == 0) dividerSize else 0
        outRect.bottom = dividerSize
    }
}
