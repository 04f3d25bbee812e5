/*
 * A floating action button behavior that slides the button below its laid-out position while
 * nested content scrolls down, and springs it back while scrolling up. The first layout records
 * both target positions. One spring animation is shared across all transitions. The listener is
 * told only when the shown/hidden state actually flips.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.dynamicanimation.animation.FloatValueHolder
import androidx.dynamicanimation.animation.SpringAnimation
import com.google.android.material.floatingactionbutton.FloatingActionButton

class ToggleVisibleFabBehavior @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FloatingActionButton.Behavior(context, attrs) {

    /**
     * Starts true because the button is laid out visible. It blocks repeated scroll events in the
     * same direction from retargeting the spring or notifying again.
     */
    private var isFabOnScreen = true
    private var listener: OnVisibleChangedListener? = null
    private var hasOffset = false

    private var visibleOffsetY = 0F
    private var invisibleOffsetY = 0F

    private var springAnimation: SpringAnimation? = null

    interface OnVisibleChangedListener {
        fun onVisibleChanged(isVisible: Boolean)
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: FloatingActionButton, layoutDirection: Int): Boolean {
        val layoutChild = super.onLayoutChild(parent, child, layoutDirection)
        // Offsets are captured once; later layouts, such as a size change, do not refresh them.
        // Example: y 1500, height 168 and bottom margin 48 put the hidden position at 1716.
        if (!hasOffset) {
            visibleOffsetY = child.y
            invisibleOffsetY = child.y + child.height + ((child.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
            hasOffset = true
        }
        return layoutChild
    }

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: FloatingActionButton,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
        consumed: IntArray
    ) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed)
        // dyConsumed of zero, such as a horizontal-only or fully unconsumed scroll, leaves the
        // button as it is.
        when {
            dyConsumed > 0 -> animateFabVisible(child, false)
            dyConsumed < 0 -> animateFabVisible(child, true)
        }
    }

    /**
     * Vertical nested scrolls are accepted so that onNestedScroll receives them; other axes defer
     * to the base behavior.
     */
    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: FloatingActionButton,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ) = axes == View.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type)

    fun setOnVisibleChangedListener(listener: OnVisibleChangedListener?) {
        this.listener = listener
    }

    private fun animateFabVisible(fabView: View, isVisible: Boolean) {
        if (isFabOnScreen && !isVisible) {
            getOrCreateSpringAnimation(fabView).animateToFinalPosition(invisibleOffsetY)
            isFabOnScreen = false
            listener?.onVisibleChanged(false)
        } else if (!isFabOnScreen && isVisible) {
            getOrCreateSpringAnimation(fabView).animateToFinalPosition(visibleOffsetY)
            isFabOnScreen = true
            listener?.onVisibleChanged(true)
        }
    }

    /**
     * Reusing one animation lets a reversed scroll retarget a spring that is still moving from its
     * current value instead of jumping. The start value and the view written on each update come
     * from the first fabView passed in.
     */
    private fun getOrCreateSpringAnimation(fabView: View): SpringAnimation =
        springAnimation ?: SpringAnimation(FloatValueHolder(fabView.y)).apply {
            addUpdateListener { _, value, _ -> fabView.y = value }
            springAnimation = this
        }
}
