package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Layout manager of the item page; vertical scrolling can be held off while a nested view (the
 * photo gallery) is being dragged.
 */
class StoItemPageLayoutManager(context: Context) : LinearLayoutManager(context, VERTICAL, false) {

    private var isVerticalScrollingDisallowed = false

    fun requestDisallowVerticalScrolling(disallow: Boolean) {
        isVerticalScrollingDisallowed = disallow
    }

    override fun canScrollVertically(): Boolean {
        return !isVerticalScrollingDisallowed && super.canScrollVertically()
    }
}
