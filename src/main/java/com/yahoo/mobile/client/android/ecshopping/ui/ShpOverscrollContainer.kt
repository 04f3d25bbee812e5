package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * A horizontal container that holds one scrolling view (created by [createOverscrollView]) and lets
 * the user pull past its start or end. Subclasses decide when a pull may begin
 * ([canOverscrollAtStart], [canOverscrollAtEnd]), follow the pull in [moveOverscrollView] and get
 * the release offset in [onResetOverscrollView] before the content animates back.
 */
abstract class ShpOverscrollContainer<T : View> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    val overscrollView: T

    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    private var isBeingDragged = false
    private var motionBeginX = 0f
    private var motionBeginY = 0f

    init {
        orientation = HORIZONTAL
        // The scrolling view is one screen wide and comes first, so views the subclass adds later
        // sit off screen past its end until the content is pulled.
        overscrollView = createOverscrollView()
        addView(
            overscrollView,
            LayoutParams(resources.displayMetrics.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    protected abstract fun createOverscrollView(): T

    protected abstract fun canOverscrollAtEnd(): Boolean

    protected abstract fun canOverscrollAtStart(): Boolean

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                motionBeginX = ev.x
                motionBeginY = ev.y
                isBeingDragged = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!isBeingDragged) {
                    val dx = ev.x - motionBeginX
                    val adx = abs(dx)
                    val ady = abs(ev.y - motionBeginY)
                    // Only a mostly horizontal move past the touch slop, toward a side the
                    // subclass allows, is taken from the children.
                    if (adx > touchSlop && adx > ady) {
                        if ((canOverscrollAtStart() && dx > 0) || (canOverscrollAtEnd() && dx < 0)) {
                            isBeingDragged = true
                        }
                    }
                }
            }
        }
        return isBeingDragged
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Half the finger travel is applied, so the content trails the finger.
        val offsetX = (event.x - motionBeginX) * 0.5f
        when (event.action) {
            MotionEvent.ACTION_MOVE -> if (isBeingDragged || onInterceptTouchEvent(event)) moveOverscrollView(offsetX, 0f)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isBeingDragged) {
                    onResetOverscrollView(offsetX, event.y)
                    resetOverscrollViewWithAnimation(offsetX)
                }
                isBeingDragged = false
            }
        }
        return true
    }

    /**
     * Moves the content by the pull offset [x]; a negative offset is a pull past the end.
     */
    protected open fun moveOverscrollView(x: Float, y: Float) {
        scrollTo((-x).toInt(), 0)
    }

    /**
     * Called once when the user releases a pull at offset [x], before the content animates back.
     */
    protected open fun onResetOverscrollView(x: Float, y: Float) {
    }

    private fun resetOverscrollViewWithAnimation(x: Float) {
        post(SmoothScrollRunnable(this, x.toInt(), 0, OVERSCROLL_ANIMATION_DISMISS_DURATION, DecelerateInterpolator()))
    }

    /**
     * Animates the pull offset from [fromPosition] to [toPosition] frame by frame. The container
     * is held weakly, so a detached container ends the animation.
     */
    private class SmoothScrollRunnable(
        container: ShpOverscrollContainer<*>,
        private val fromPosition: Int,
        private val toPosition: Int,
        private val duration: Long,
        private val interpolator: Interpolator
    ) : Runnable {
        private val containerRef = WeakReference(container)
        private var startTime = -1L
        private var currentPosition = fromPosition

        override fun run() {
            val container = containerRef.get() ?: return
            if (startTime == -1L) {
                startTime = System.currentTimeMillis()
            } else {
                val normalizedTime = (1000 * (System.currentTimeMillis() - startTime) / duration).coerceIn(0L, 1000L)
                val fraction = interpolator.getInterpolation(normalizedTime / 1000f)
                currentPosition = fromPosition - ((fromPosition - toPosition) * fraction).roundToInt()
                container.moveOverscrollView(currentPosition.toFloat(), 0f)
            }
            if (currentPosition != toPosition) {
                ViewCompat.postOnAnimation(container, this)
            }
        }
    }

    companion object {
        private const val OVERSCROLL_ANIMATION_DISMISS_DURATION = 300L
    }
}
