/*
 * Extends SwipeRefreshLayout in two ways. First, a horizontal drag that passes the touch slop is
 * left to the children. Second, at each layout it reports how far the refresh spinner has been
 * pulled, as a fraction from 0 to 1, to registered listeners. setNoResultView uses this to fade a
 * view out as the pull grows. The spinner view is found at inflation or later on first use, and it
 * is cached.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView

import androidx.core.view.children
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.yahoo.mobile.client.android.ecshopping.core.R

import kotlin.math.abs
import kotlin.math.min

open class ECSwipeRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwipeRefreshLayout(context, attrs) {
    /**
     * percent is the spinner's bottom divided by progressViewEndOffset, capped at 1.
     */
    interface OnSwipeListener { fun onSwipe(percent: Float) }

    private var touchSlop = 0
    private var prevX = 0f
    private var previousSwipePercent = 0f
    private var progressView: View? = null
    private var noResultView: View? = null
    /**
     * This is the single listener that fades noResultView, kept so setNoResultView can reuse it or
     * remove it.
     */
    private var swipeListener: OnSwipeListener? = null
    private val swipeListeners: MutableList<OnSwipeListener> = mutableListOf()

    private fun getProgressView(): View? {
        return progressView ?: run {
            // This is a fallback for when child 0 was not an ImageView at inflation. It takes the
            // first ImageView child and caches it.
            children.firstOrNull { it is ImageView }?.also {
                progressView = it
            }
            progressView
        }
    }

    fun addOnSwipeListener(listener: OnSwipeListener) {
        if (!swipeListeners.contains(listener)) {
            swipeListeners.add(listener)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        setColorSchemeResources(R.color.shp_primary)
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        if (childCount > 0 && getChildAt(0) is ImageView) {
            progressView = getChildAt(0)
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> prevX = event.x
            MotionEvent.ACTION_MOVE -> {
                // prevX changes only on ACTION_DOWN, so the distance is measured from where the
                // touch began. Example: with a slop of 8, a move from x 100 to x 110 gives 10,
                // which is more than 8, so the child keeps the gesture.
                val horizontalMovementMagnitude = abs(event.x - prevX)
                if (horizontalMovementMagnitude > touchSlop) {
                    return false
                }
            }
            else -> {
            } // do nothing
        }
        return super.onInterceptTouchEvent(event)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val progressView = getProgressView()
        if (swipeListeners.isNotEmpty() && progressView != null) {
            val currentSwipePercent =
                min(1f, (progressView.bottom.toFloat() / progressViewEndOffset))
            // Listeners are told only when the value changes, not on every layout pass.
            if (previousSwipePercent != currentSwipePercent) {
                previousSwipePercent = currentSwipePercent
                swipeListeners.forEach { it.onSwipe(currentSwipePercent) }
            }
        }
    }

    fun removeOnSwipeListener(listener: OnSwipeListener) {
        if (swipeListeners.contains(listener)) {
            swipeListeners.remove(listener)
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun setNoResultView(noResultView: View?) {
        this.noResultView = noResultView
        if (noResultView == null) {
            swipeListener?.let {
                removeOnSwipeListener(it)
                swipeListener = null
            }
        } else {
            (
                swipeListener ?: object : OnSwipeListener {
                    override fun onSwipe(percent: Float) {
                        // The field is read at callback time, so after a view is replaced, the new
                        // view is the one that fades. A percent of 0.5 gives alpha 0.5, and a full
                        // pull makes the view fully transparent.
                        this@ECSwipeRefreshLayout.noResultView?.alpha = 1 - percent
                    }
                }.also { swipeListener = it }
                ).also {
                // Because the add skips duplicates, repeated calls with a non-null view register
                // the listener only once.
                addOnSwipeListener(it)
            }
        }
    }
}
