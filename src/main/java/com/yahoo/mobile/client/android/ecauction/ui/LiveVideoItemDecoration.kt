package com.yahoo.mobile.client.android.ecauction.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.core.R

/**
 * Spacing of the vertical list of live videos on the item page: a gap above every item but the
 * first.
 */
class LiveVideoItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position > 0) {
            outRect.top = view.resources.getDimensionPixelSize(R.dimen.common_space_8)
        }
    }
}
