/*
 * A LinearLayoutManager whose vertical scrolling can be switched off at runtime:
 * canScrollVertically returns false while the flag set by requestDisallowVerticalScrolling is
 * true, and otherwise defers to the base class.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal open class StoLinearLayoutManager(
    context: Context,
    orientation: Int = RecyclerView.VERTICAL,
    reverseLayout: Boolean = false
) : LinearLayoutManager(context, orientation, reverseLayout) {

    private var isDisallowVerticalScrolling: Boolean = false

    override fun canScrollVertically(): Boolean {
        return super.canScrollVertically() && isDisallowVerticalScrolling.not()
    }

    fun requestDisallowVerticalScrolling(disallowVerticalScroll: Boolean) {
        this.isDisallowVerticalScrolling = disallowVerticalScroll
    }
}
