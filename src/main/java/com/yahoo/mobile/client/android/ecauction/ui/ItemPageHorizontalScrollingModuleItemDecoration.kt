/*
 * Sets horizontal spacing for items in a scrolling row. Each item gets the 4dp resource on both
 * sides, but the first item's left and the last item's right use the 16dp resource. This gives the
 * row wider edge insets than the gaps between items.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.core.R

@StabilityInferred(parameters = 0)
class ItemPageHorizontalScrollingModuleItemDecoration(private val context: Context) : RecyclerView.ItemDecoration() {
    private val mSpace4dp by lazy {
        bindDimensions(R.dimen.common_space_4)
    }
    private val mSpace16dp by lazy {
        bindDimensions(R.dimen.common_space_16)
    }
    private fun bindDimensions(@DimenRes dimensionId: Int): Int {
        return context.resources.getDimensionPixelSize(dimensionId)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val lastIndex = (parent.adapter?.itemCount ?: 0) - 1
        val viewPosition = parent.getChildAdapterPosition(view)
        // Views without an adapter position, and rows whose adapter is empty, get no offsets. With
        // 3 items, positions 0, 1 and 2 get left/right of 16/4, 4/4 and 4/16. A single item gets
        // 16 on both sides.
        if (viewPosition != RecyclerView.NO_POSITION && lastIndex != -1) {
            outRect.left = mSpace4dp
            outRect.right = mSpace4dp
            if (viewPosition == 0) {
                outRect.left = mSpace16dp
            }
            if (viewPosition == lastIndex) {
                outRect.right = mSpace16dp
            }
        }
    }
}
