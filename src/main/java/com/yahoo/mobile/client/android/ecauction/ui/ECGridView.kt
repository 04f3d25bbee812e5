/*
 * Grid view that, once flagged as an L2 category, sends every touch through a GestureDetector
 * before normal dispatch. The detector's listener can swallow scroll and fling gestures so the
 * grid itself does not move. The category flag survives view recreation through a Bundle that
 * holds it alongside the superclass state. Separately, when isExpanded is set, measuring uses a
 * very large height bound so the grid takes its full content height. init also installs a
 * long-click listener that consumes each item long click.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.GridView

import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf

import com.yahoo.mobile.client.android.ecauction.util.ViewUtils

open class ECGridView : GridView {
    private var isL2Category = false

    // Gestures are only intercepted while the L2 list needs to scroll.
    private var isL2ListNeedToScroll = false
    /**
     * Created once in init, after property initializers run; dispatchTouchEvent still checks for
     * null before using it.
     */
    private var scrollGestureDetector: GestureDetector? = null

    /**
     * When true, onMeasure measures to the full content height and writes that height into
     * layoutParams.height.
     */
    var isExpanded = false

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private val onGestureListener: GestureDetector.SimpleOnGestureListener = object : GestureDetector.SimpleOnGestureListener() {
        // Returning true makes the detector's onTouchEvent return true, so dispatchTouchEvent
        // stops the event before GridView sees it. Without the scroll flag every scroll is
        // swallowed. With the flag set, only a downward drag (distanceY < 0) while the grid is at
        // its top is swallowed, because isHeaderShown always returns true.
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (isL2ListNeedToScroll) {
                if (distanceY < 0 && isAtTop && !isHeaderShown) {
                    // consume the event so the grid itself does not scroll
                    return true
                }
                super.onScroll(e1, e2, distanceX, distanceY)
                return false
            }
            return true
        }

        // Follows the same rule as onScroll but has no at-top check, so flings reach the grid only
        // while the scroll flag is set.
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (isL2ListNeedToScroll) {
                super.onFling(e1, e2, velocityX, velocityY)
                return false
            }
            return true
        }
    }

    /**
     * The keys here must match the ones read back in onRestoreInstanceState.
     */
    override fun onSaveInstanceState(): Parcelable = bundleOf(
        "isL2Category" to isL2Category,
        "superState" to super.onSaveInstanceState()
    )

    /**
     * A Bundle is taken to be what onSaveInstanceState produced; any other Parcelable goes
     * straight to the superclass.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        when (state) {
            is Bundle -> {
                isL2Category = state.getBoolean("isL2Category")
                super.onRestoreInstanceState(BundleCompat.getParcelable(state, "superState", Parcelable::class.java))
            }
            else -> {
                super.onRestoreInstanceState(state)
            }
        }
    }

    fun setIsL2Category(isL2Category: Boolean) {
        this.isL2Category = isL2Category
    }

    fun init() {
        // The null check keeps repeated init calls from replacing an existing detector.
        if (scrollGestureDetector == null) {
            val gestureDetector = GestureDetector(context, onGestureListener)
            scrollGestureDetector = gestureDetector
        }
        // consume item long clicks
        isLongClickable = true
        setOnItemLongClickListener { _, _, _, _ -> true }
    }

    val isAtTop: Boolean
        get() = ViewUtils.isAtTop(this)

    val isHeaderShown: Boolean
        get() = true

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (!isL2Category) {
            return super.dispatchTouchEvent(event)
        }
        val gestureDetector = scrollGestureDetector
        // The event is kept from GridView only when the detector reports it as handled; events the
        // listener does not consume still reach normal dispatch.
        return if (gestureDetector != null && gestureDetector.onTouchEvent(event)) true else {
            return super.dispatchTouchEvent(event)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (isExpanded) {
            // Shifting Int.MAX_VALUE right by 7 gives a large bound that fits in MeasureSpec's
            // size bits. An AT_MOST spec with this bound lets the grid report its whole content
            // height instead of the parent's limit.
            val expandHeightSpec = MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 7, MeasureSpec.AT_MOST)
            super.onMeasure(widthMeasureSpec, expandHeightSpec)
            // Copying the measured height into layoutParams makes the laid-out size match the full
            // content height.
            layoutParams.height = measuredHeight
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
