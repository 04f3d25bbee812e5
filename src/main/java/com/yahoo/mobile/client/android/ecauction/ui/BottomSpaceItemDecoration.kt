package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Adds [bottomSpaceRes] below the last item, so the end of the list can scroll above a bar that
 * covers the bottom of the screen.
 */
class BottomSpaceItemDecoration(@DimenRes private val bottomSpaceRes: Int) : RecyclerView.ItemDecoration() {

    /**
     * The context is not needed to resolve the space; it is accepted for callers that pass one.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(context: Context, @DimenRes bottomSpaceRes: Int) : this(bottomSpaceRes)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val itemCount = parent.adapter?.itemCount ?: return
        if (position != RecyclerView.NO_POSITION && position == itemCount - 1) {
            outRect.bottom = view.resources.getDimensionPixelSize(bottomSpaceRes)
        }
    }
}
