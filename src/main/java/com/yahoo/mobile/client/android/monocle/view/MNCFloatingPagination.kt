/*
 * Shows a floating "current of total" product counter over a RecyclerView grid. It fades in when
 * the list scrolls and fades out after a set delay. setup attaches a scroll listener. On each
 * scroll, the listener scans backward from the last visible position for a product row and writes
 * its one-based number into the label. setTotalCount supplies the denominator, and show refuses to
 * appear while it is zero or negative. A Handler holds the pending fade-out so that it can be
 * restarted or cancelled.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.ProductListAdapter
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

class MNCFloatingPagination @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private val animationHandler: Handler = Handler()
    private var fadingOut: Boolean = false
    /**
     * Used as a postDelayed delay, so it holds milliseconds. It is read from the
     * floatingPaginationDisplayMillis attribute.
     */
    private val displaySeconds: Long
    private var layoutManager: GridLayoutManager? = null

    private val animationDuration: Int = resources.getInteger(android.R.integer.config_shortAnimTime)
    /**
     * A value of -1 means no total has been set yet. show() stays hidden until setTotalCount gives
     * a positive value.
     */
    private var totalCount = -1
    private var lastVisibleItem: Int = 0
    private val productCountTextView: TextView

    private val onScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Scroll events are ignored until setup() has supplied a GridLayoutManager.
            val layoutManager = layoutManager ?: return
            val adapter = recyclerView.adapter
            if (adapter !is ProductListAdapter) {
                return
            }

            // inspect the viewable products by looking at the last displayed products
            // we stop at the first MNCProduct we find, this will be the display offset
            var firstViewableProduct: MNCProduct? = null
            // The scan walks down from the last visible position to 0. If no row qualifies,
            // nothing is shown and the label keeps its old value.
            var lastDisplayedPosition = layoutManager.findLastVisibleItemPosition()
            while (lastDisplayedPosition > -1) {
                val target = adapter[lastDisplayedPosition]
                val itemViewType = adapter.getItemViewType(lastDisplayedPosition)
                // A row counts only when both checks hold: the adapter item is an MNCProduct and
                // its view type is 1.
                if (target is MNCProduct && itemViewType == 1) {
                    firstViewableProduct = target
                    break
                }
                lastDisplayedPosition--
            }

            firstViewableProduct?.run {
                show()
                // Converts the zero-based index into a one-based count, so an index of 19 shows
                // 20. The text updates even when show() returned early because the counter is
                // already visible.
                setLastVisibleItem(indexOfProducts + 1)
            }
        }
    }

    init {
        inflate(context, R.layout.ymnc_floating_pagination, this)
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.MNCFloatingPagination)
        try {
            // Falls back to 2000 ms when the attribute is absent. The finally block recycles the
            // TypedArray even if reading fails.
            displaySeconds = attributes.getInt(R.styleable.MNCFloatingPagination_floatingPaginationDisplayMillis, 2_000).toLong()
        } finally {
            attributes.recycle()
        }

        productCountTextView = findViewById(R.id.ymnc_floating_pagination_text)
    }

    /**
     * Call this once per RecyclerView. Each call adds another listener to the given list.
     */
    fun setup(recyclerView: RecyclerView, layoutManager: GridLayoutManager) {
        this.layoutManager = layoutManager
        recyclerView.addOnScrollListener(onScrollListener)
    }

    internal fun dismissAfterTimeout() {
        // Clears any pending fade-out so that each call restarts the delay instead of stacking
        // timers.
        animationHandler.removeCallbacksAndMessages(null)
        animationHandler.postDelayed({
            fadeOut()
        }, displaySeconds)
    }

    private fun setLastVisibleItem(lastVisibleItemNumber: Int) {
        lastVisibleItem = lastVisibleItemNumber
        updateIndicatorText()
    }

    private fun fadeIn(autoDismiss: Boolean) {
        animate()
                .alpha(1f)
                .setDuration(animationDuration.toLong())
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // The dismiss timer starts only once the fade-in finishes. A counter that
                        // is already visible is not re-timed by further scrolling, because show()
                        // returns early in that case.
                        if (autoDismiss) {
                            dismissAfterTimeout()
                        }
                    }
                })
    }

    private fun fadeOut() {
        // While this flag is set, show() will not interrupt the fade-out animation.
        fadingOut = true
        animate()
                .alpha(0f)
                .setDuration(animationDuration.toLong())
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Setting GONE at the end lets the next show() pass its visibility check.
                        visibility = View.GONE
                        fadingOut = false
                    }
                })
    }

    private fun show(autoDismiss: Boolean = true) {
        if (visibility == View.VISIBLE || fadingOut) {
            return
        }

        if (totalCount <= 0) {
            return
        }

        visibility = View.VISIBLE
        fadeIn(autoDismiss)
    }

    private fun updateIndicatorText() {
        productCountTextView.text = string(R.string.ymnc_floating_pagination, lastVisibleItem, totalCount)
    }

    override fun onDetachedFromWindow() {
        // Drops the queued fade-out so that it cannot run after the view leaves the window.
        animationHandler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    /**
     * Refreshes the label right away using the current lastVisibleItem.
     */
    fun setTotalCount(totalCount: Int) {
        this.totalCount = totalCount
        updateIndicatorText()
    }
}
