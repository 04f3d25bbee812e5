/*
 * Adds a sideways check to a swipe-to-refresh container: once a move drifts far enough
 * horizontally from where the finger went down, it stops intercepting so the children keep the
 * gesture. The spinner color comes from the theme's aucIconHighlight attribute.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.compose.runtime.internal.StabilityInferred
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import kotlin.math.abs

@StabilityInferred(parameters = 0)
class VerticalSwipeRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwipeRefreshLayout(context, attrs) {

    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * The x of the last ACTION_DOWN; moves are measured from it, not from the previous move.
     */
    private var prevX = 0f

    init {
        val colorPrimary = context.getStyledAttrs().getColorRes(R.attr.aucIconHighlight)
        setColorSchemeResources(colorPrimary)
    }

    @Suppress("ReturnCount")
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                prevX = event.x
            }
            MotionEvent.ACTION_MOVE -> {
                val eventX = event.x
                // Example: with a touch slop of 8 px the threshold is 68 px, so a move 70 px
                // sideways returns false, while anything within 68 px falls through to the
                // superclass.
                val threshold = touchSlop + 60
                val deltaX = abs(eventX - prevX)
                if (deltaX > threshold) {
                    // if the horizontal moving is larger then avoid SwipeRefresh be triggered.
                    return false
                }
            }
        }
        return super.onInterceptTouchEvent(event)
    }
}
