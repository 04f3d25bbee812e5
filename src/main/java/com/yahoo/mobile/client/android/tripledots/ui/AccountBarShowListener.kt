package com.yahoo.mobile.client.android.tripledots.ui

import androidx.recyclerview.widget.RecyclerView

/**
 * Tells whether the account bar over a message list should show: only while the list is scrolled
 * away from its top, so the bar never covers the first messages. [onShow] is called when that
 * changes, and once for the first scroll.
 */
internal class AccountBarShowListener(
    private val onShow: (isNeedShow: Boolean) -> Unit
) : RecyclerView.OnScrollListener() {

    private var isShown: Boolean? = null

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // canScrollVertically(-1) is false exactly when the list is at its top.
        val isNeedShow = recyclerView.canScrollVertically(-1)
        if (isNeedShow != isShown) {
            isShown = isNeedShow
            onShow(isNeedShow)
        }
    }
}
