package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecshopping.core.R
import kotlin.math.abs

/**
 * The wrapper of androidx SwipeRefreshLayout view
 *  - Add [OnSwipeListener] feature
 *  Multiple listeners can be added; they are notified during layout whenever the swipe progress changes
 *  And also can remove the listener by calling [removeOnSwipeListener]
 */
open class ShpSwipeRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs) {
    interface OnSwipeListener {
        fun onSwipe(percent: Float)
    }

    private val swipeListeners: MutableList<OnSwipeListener> = ArrayList()
    private var swipeListener: OnSwipeListener? = null
    private var noResultView: View? = null

    private var progressView: View? = null
    private var previousSwipePercent = 0f

    /**
     * The first ImageView child is taken as the progress view and cached. While no such child
     * exists, the result is null and the search repeats on each call.
     */
    private fun getProgressView(): View? {
        progressView?.let {
            return it
        }
        for (childIndex in 0 until this.childCount) {
            this.getChildAt(childIndex).let {
                if (it is ImageView) {
                    progressView = it
                    return progressView
                }
            }
        }
        return progressView
    }

    /**
     * Register a callback to be invoked when the progress swipes.
     * @param listener The callback that will run
     */
    fun addOnSwipeListener(listener: OnSwipeListener) {
        // Duplicates are ignored, so each listener is notified once per change.
        if (!swipeListeners.contains(listener)) {
            swipeListeners.add(listener)
        }
    }

    private var touchSlop = 0 // Distance a touch can wander before we think the user is scrolling in pixels

    override fun onFinishInflate() {
        super.onFinishInflate()
        setColorSchemeResources(R.color.shp_primary)

        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        // Only child 0 is checked here. getProgressView falls back to scanning all children.
        if (childCount > 0 && getChildAt(0) is ImageView) {
            progressView = getChildAt(0)
        }
    }

    private var prevX = 0f

    /**
     * Judge if the touch event belongs to pull gesture by checking the diff of X coordinate;
     * a horizontal move beyond the touch slop is not intercepted.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> prevX = event.x
            MotionEvent.ACTION_MOVE -> {
                // The distance is measured from the ACTION_DOWN point, not the previous move.
                // Returning false leaves a horizontal drag to the children instead of starting a
                // pull.
                val diff = abs(event.x - prevX)
                if (diff > touchSlop) {
                    return false
                }
            }
        }
        return super.onInterceptTouchEvent(event)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        getProgressView()?.let { progress ->
            if (swipeListeners.isEmpty()) return
            // For example, progress bottom 60 with an end offset of 120 gives 0.5. A bottom of 150
            // is capped to 1.0.
            val scale = progress.bottom / progressViewEndOffset.toFloat()
            val percent = minOf(scale, 1.0f)
            // onLayout runs on every layout pass, so listeners fire only when the percent actually
            // changes.
            if (previousSwipePercent != percent) {
                previousSwipePercent = percent
                swipeListeners.forEach { it.onSwipe(percent) }
            }
        }
    }

    fun removeOnSwipeListener(listener: OnSwipeListener) {
        if (swipeListeners.contains(listener)) {
            swipeListeners.remove(listener)
        }
    }

    fun setNoResultView(view: View?) {
        noResultView = view
        if (noResultView == null) {
            swipeListener?.let {
                removeOnSwipeListener(it)
                swipeListener = null
            }
        } else {
            // The listener is created once and reused. It reads noResultView when called, so a
            // replaced view still fades, from alpha 1 at rest to 0 at full pull.
            // addOnSwipeListener skips duplicates, so repeated non-null calls register it only
            // once.
            swipeListener ?: run {
                swipeListener = object : OnSwipeListener {
                    override fun onSwipe(percent: Float) {
                        noResultView?.let { view ->
                            view.alpha = 1 - percent
                        }
                    }
                }
            }
            swipeListener?.let {
                addOnSwipeListener(it)
            }
        }
    }
}
