package com.yahoo.mobile.client.android.ecauction.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset

/**
 * Spacing for the item page's Q&A list: a gap between questions, and below the last question
 * only while the ask-question button under the list is visible, so the button does not touch it.
 */
class QnaItemDecoration(private val askQuestionButton: View) : RecyclerView.ItemDecoration() {

    private val space = pixelOffset(com.yahoo.mobile.client.android.libs.mango.core.R.dimen.common_space_12)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val isLast = position == (parent.adapter?.itemCount ?: 0) - 1
        outRect.bottom = if (!isLast || askQuestionButton.visibility == View.VISIBLE) space else 0
    }
}
