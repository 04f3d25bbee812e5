package com.yahoo.mobile.client.android.libs.ecmix.utils.extension

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * Keeps horizontal drags inside [recyclerView] while it can still scroll that way, and hands the
 * gesture to the parent (for example a pager) once the list is at its left or right end.
 */
internal class ParentSwipeOnItemTouchListener(
    private val recyclerView: RecyclerView
) : RecyclerView.SimpleOnItemTouchListener() {

    private var downX = 0f
    private var downY = 0f

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = e.x
                downY = e.y
                recyclerView.parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = e.x - downX
                val dy = e.y - downY
                if (abs(dx) > abs(dy)) {
                    // Swiping right moves toward the start, swiping left toward the end.
                    val atEdge = if (dx > 0) recyclerView.isScrollToLeftEnd() else recyclerView.isScrollToRightEnd()
                    recyclerView.parent?.requestDisallowInterceptTouchEvent(!atEdge)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                recyclerView.parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        return false
    }
}
