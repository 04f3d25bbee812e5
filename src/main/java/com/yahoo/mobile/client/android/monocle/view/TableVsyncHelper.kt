package com.yahoo.mobile.client.android.monocle.view

import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.monocle.util.syncScrollingStateTo

/**
 * Synchronizes scrolling actions of several [RecyclerView]'s by setting up listeners to first
 * interested view, then propagating the scrolling action to other registered views. When a view
 * receives a touch event, it is marked as the "tracking view". Only scrolling events triggered by
 * the tracking view will have corresponding scrolling actions applied to all other views.
 */
internal class TableVsyncHelper() {

    /**
     * Bounds which rows receive propagated scrolls; while null, onScrolled propagates nothing.
     */
    var rowsLayoutManager: LinearLayoutManager? = null

    /**
     * Keyed by row adapter position, with HEADER_POSITION for the header. Insertion order makes
     * the first value the earliest registered view, used as the sync anchor.
     */
    private val positionToRecyclerViews = LinkedHashMap<Int, RecyclerView>()
    private var trackingRecyclerView: RecyclerView? = null

    private val onItemTouchListener = object : RecyclerView.OnItemTouchListener {
        override fun onInterceptTouchEvent(recyclerView: RecyclerView, e: MotionEvent): Boolean {
            if (e.action == MotionEvent.ACTION_DOWN) {
                // ACTION_DOWN marks the source of the gesture; returning false lets the touch
                // reach the view.
                trackingRecyclerView = recyclerView
            }
            return false
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        override fun onTouchEvent(recyclerView: RecyclerView, e: MotionEvent) {}
    }

    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
            // Views moved by scrollBy also report onScrolled; ignoring them stops each propagated
            // scroll from echoing back out.
            if (view != trackingRecyclerView) {
                // Only perform Vsync if the Recycler triggering the scroll is the focused one
                return
            }
            // Find visible row coverage
            val rowsLayoutMgr = rowsLayoutManager ?: return
            val firstVisiblePosition = rowsLayoutMgr.findFirstVisibleItemPosition()
            val lastVisiblePosition = rowsLayoutMgr.findLastVisibleItemPosition()

            // Traverse through continuous view positions, propagate scroll across vision pane
            for ((index, otherView) in positionToRecyclerViews) {
                if (view == otherView) {
                    continue
                }
                // The header always follows. Rows follow only inside [first, last]: with 3..7
                // visible, row 8 is skipped.
                if (index != HEADER_POSITION &&
                    (firstVisiblePosition > index || index > lastVisiblePosition)
                ) {
                    continue
                }
                otherView.scrollBy(dx, dy)
            }
        }

        override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Clearing at idle means no view is treated as the source until the next
                // ACTION_DOWN.
                trackingRecyclerView = null
            }
        }
    }

    fun registerHeader(recyclerView: RecyclerView) {
        register(HEADER_POSITION, recyclerView)
    }

    fun unregisterHeader(recyclerView: RecyclerView) {
        unregister(HEADER_POSITION, recyclerView)
    }

    fun register(position: Int, recyclerView: RecyclerView) {
        // Add initial sync
        val anchorRecyclerView = positionToRecyclerViews.values.firstOrNull()
        if (anchorRecyclerView != null) {
            anchorRecyclerView.syncScrollingStateTo(recyclerView)
        }
        positionToRecyclerViews[position] = recyclerView

        recyclerView.addOnScrollListener(onScrollListener)
        recyclerView.addOnItemTouchListener(onItemTouchListener)
    }

    fun unregister(position: Int, recyclerView: RecyclerView) {
        positionToRecyclerViews.remove(position)

        recyclerView.removeOnScrollListener(onScrollListener)
        recyclerView.removeOnItemTouchListener(onItemTouchListener)
    }

    companion object {
        const val HEADER_POSITION = -1
    }
}
