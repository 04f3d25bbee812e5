/*
 * Horizontal scroll view that passes every scroll change, after the platform has handled it, to
 * the one listener set on it; with no listener set, changes are not reported.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

/**
 * Horizontal scroll view that reports scroll changes to a listener
 */
internal class StoHorizontalScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    private var scrollListener: OnScrollListener? = null

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // The reported offsets are the raw values given to onScrollChanged.
        scrollListener?.onHorizontalScrollViewScrollChanged(l, t, oldl, oldt)
    }

    fun setOnScrollListener(listener: OnScrollListener?) {
        scrollListener = listener
    }

    interface OnScrollListener {
        fun onHorizontalScrollViewScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)
    }
}
