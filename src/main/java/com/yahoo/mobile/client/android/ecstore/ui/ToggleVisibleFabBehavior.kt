/*
 * CoordinatorLayout behavior that slides a FloatingActionButton below its laid-out position when a
 * nested vertical scroll consumes positive distance, and slides it back when the consumed distance
 * is negative. The first layout pass records both target y values. Scroll callbacks then call
 * animateFabVisible, which drives one shared SpringAnimation toward one of them. isFabOnScreen
 * makes each transition happen once, so repeated scroll events in the same direction neither
 * retarget the spring nor notify the listener again. onLayoutChild must run before scrolling so
 * that the targets are set.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.dynamicanimation.animation.FloatValueHolder
import androidx.dynamicanimation.animation.SpringAnimation
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * A [Behavior] that toggles visibility of a [FloatingActionButton] when user dragging on the screen.
 *
 * @param context     the context of the view
 * @param attrs       the attributes of the XML tag that is inflating the view
 */
class ToggleVisibleFabBehavior @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null) : FloatingActionButton.Behavior(context, attrs) {

    interface OnVisibleChangedListener {
        fun onVisibleChanged(isVisible: Boolean)
    }

    /**
     * Starts true because the button is first laid out on screen.
     */
    private var isFabOnScreen: Boolean = true

    private var visibleOffsetY: Float = 0f
    private var invisibleOffsetY: Float = 0f
    /**
     * Keeps later layouts from re-reading child.y, which by then may be the hidden position set by
     * the animation.
     */
    private var hasOffset = false;

    private var listener: OnVisibleChangedListener? = null

    private var springAnimation: SpringAnimation? = null

    /**
     * Acts only when the requested state differs from the current one, then updates the flag and
     * notifies the listener.
     */
    private fun animateFabVisible(target: View, visible: Boolean) {
        if (isFabOnScreen && !visible) {
           getOrCreateSpringAnimation(target).animateToFinalPosition(invisibleOffsetY)
            isFabOnScreen = false
            listener?.onVisibleChanged(false)
        } else if (!isFabOnScreen && visible) {
            getOrCreateSpringAnimation(target).animateToFinalPosition(visibleOffsetY)
            isFabOnScreen = true
            listener?.onVisibleChanged(true)
        }
    }

    /**
     * Lazily creates a single spring that starts from the view's current y and copies each
     * animated value back into view.y, so it stays bound to the first view passed.
     */
    private fun getOrCreateSpringAnimation(view: View): SpringAnimation {
        if (springAnimation == null) {
            springAnimation = SpringAnimation(FloatValueHolder(view.y)).apply {
                addUpdateListener { _, value, _ ->
                    view.y = value
                }
            }
        }
        return springAnimation as SpringAnimation
    }

    /**
     * Set a [OnVisibleChangedListener] to receive FAB visibility changed event.
     */
    fun setOnVisibleChangedListener(listener: OnVisibleChangedListener?) {
        this.listener = listener
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: FloatingActionButton, layoutDirection: Int): Boolean {
        val onLayoutChild = super.onLayoutChild(parent, child, layoutDirection)
        if (!hasOffset) {
            visibleOffsetY = child.y
            // For example, y 1000, height 56 and bottom margin 16 give 1072; the margin counts as
            // 0 without MarginLayoutParams.
            invisibleOffsetY = child.y + child.height + ((child.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
            hasOffset = true
        }
        return onLayoutChild
    }

    override fun onNestedScroll(
            coordinatorLayout: CoordinatorLayout,
            child: FloatingActionButton,
            target: View,
            dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int,
            type: Int,
            consumed: IntArray) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed)
        // Zero consumed distance changes nothing.
        if (dyConsumed > 0) {
            // User is scrolling down.
            animateFabVisible(child, visible = false)
        } else if (dyConsumed < 0) {
            animateFabVisible(child, visible = true)
        }
    }
    override fun onStartNestedScroll(
            coordinatorLayout: CoordinatorLayout,
            child: FloatingActionButton,
            directTargetChild: View,
            target: View,
            axes: Int,
            type: Int): Boolean {
        // Claims vertical-only scrolls so onNestedScroll is delivered; any other axes value defers
        // to super.
        return axes == ViewGroup.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type)
    }
}
