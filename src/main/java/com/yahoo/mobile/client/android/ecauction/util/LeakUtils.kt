package com.yahoo.mobile.client.android.ecauction.util

import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import androidx.recyclerview.widget.RecyclerView
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase

object LeakUtils {
    /**
     * Detaches the view from its parent and stops it acting as a scroll container,
     * so that its view tree can be released.
     */
    @JvmStatic
    fun handleScrollContainerIssue(popupContentView: View?) {
        if (popupContentView == null) {
            return
        }

        (popupContentView.parent as? ViewGroup)?.removeView(popupContentView)
        // A view without a ViewGroup parent skips removal but still has the flag cleared.
        popupContentView.isScrollContainer = false
    }

    /**
     * Drops the list's adapter and listeners when its screen goes, so they no longer hold the
     * screen's views and data.
     */
    @JvmStatic
    fun release(listView: AbsListView?) {
        listView ?: return
        listView.setOnScrollListener(null)
        listView.onItemClickListener = null
        listView.adapter = null
    }

    /** The same for the list inside a pull-to-refresh view. */
    @JvmStatic
    fun release(pullToRefreshView: PullToRefreshAdapterViewBase<out AbsListView>?) {
        release(pullToRefreshView?.refreshableView)
    }

    @JvmStatic
    fun clearRecyclerView(recyclerView: RecyclerView?) {
        recyclerView?.adapter = null
    }

    /** Drops a view's listeners and, for a group, its children, when its screen goes. */
    @JvmStatic
    fun clearView(view: View?) {
        view ?: return
        view.setOnClickListener(null)
        view.setOnTouchListener(null)
        (view as? ViewGroup)?.removeAllViews()
    }
}
