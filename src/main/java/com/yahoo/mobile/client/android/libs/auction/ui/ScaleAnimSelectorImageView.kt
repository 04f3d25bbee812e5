/*
 * An image view that flips its activated state on each click and plays a short scale-up-then-down
 * pulse when it becomes activated. The animator set is built on attach and cancelled on detach. A
 * touch rectangle is computed in onLayout by widening the view's parent-relative bounds by
 * enlargePx on each side. A TouchDelegate over that rectangle is created when the view becomes
 * visible and installed on the parent, and removed again when the view is not visible.
 */
package com.yahoo.mobile.client.android.libs.auction.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.ViewCompat

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize

import java.lang.ref.WeakReference

@StabilityInferred(parameters = 0)
class ScaleAnimSelectorImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    interface EventListener {
        fun onClick(view: View)
        fun onActivatedStateChanged(view: View, activated: Boolean)
    }

    private var eventListener: EventListener? = null
    private var animatorSet: AnimatorSet? = null
    /**
     * Held weakly so this view does not keep its parent alive.
     */
    private var parentView: WeakReference<ViewGroup>? = null
    private var delegate: TouchDelegate? = null
    private var enlargePx = pixelSize(R.dimen.common_space_16)
    private val touchBound = Rect()

    init {
        // Clicks are routed through this throttle object, which is turned on at attach and off at
        // detach.
        val throttle = getThrottle(this)
        throttle.setOnClickListener {
            // Toggled before the listener is called, so onActivatedStateChanged receives the new
            // state and onClick follows it.
            isActivated = !isActivated
            if (ViewCompat.isAttachedToWindow(this) && isActivated) {
                startSelectAnimation()
            }
            eventListener?.let { listener ->
                listener.onActivatedStateChanged(this, isActivated)
                listener.onClick(this)
            }
        }
    }

    fun setEventListener(eventListener: EventListener?) {
        this.eventListener = eventListener
    }

    /**
     * Extend image view effective touch area
     */
    private fun setEnlargeTouchDelegate() {
        val view = parentView?.get()
        // When the view is not visible, the parent's touchDelegate is set to null, which replaces
        // any delegate the parent had.
        val delegate = if (visibility == VISIBLE) this.delegate else { null }
        view?.touchDelegate = delegate
    }

    private fun startSelectAnimation() {
        animatorSet?.start()
    }

    override fun clearAnimation() {
        // Dropping the set means later clicks do not animate until the next attach builds a new
        // one.
        animatorSet?.let {
            it.cancel()
            animatorSet = null
        }
        super.clearAnimation()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        parent.let {
            if (it is ViewGroup) {
                parentView = WeakReference(it)
            }
        }

        // The property names are resolved to the View scaleX and scaleY setters.
        val scaleUpStartX = ObjectAnimator.ofFloat(this, "scaleX", 1f, SCALE_RATIO)
        val scaleUpStartY = ObjectAnimator.ofFloat(this, "scaleY", 1f, SCALE_RATIO)
        val scaleDownEndX = ObjectAnimator.ofFloat(this, "scaleX", SCALE_RATIO, 1f)
        val scaleDownEndY = ObjectAnimator.ofFloat(this, "scaleY", SCALE_RATIO, 1f)

        val upAnim = AnimatorSet()
        upAnim.playTogether(scaleUpStartX, scaleUpStartY)

        val downAnim = AnimatorSet()
        downAnim.playTogether(scaleDownEndX, scaleDownEndY)

        val setUpDownAnimation = AnimatorSet()
        // AnimatorSet applies this duration to each child, so each half takes 200 ms and the whole
        // pulse takes about 400 ms.
        setUpDownAnimation.duration = SCALE_DURATION
        setUpDownAnimation.playSequentially(upAnim, downAnim)
        setUpDownAnimation.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                // Forces the activated state on whenever the pulse begins.
                isActivated = true
            }

            override fun onAnimationEnd(animation: Animator) {
            }
        })
        this.animatorSet = setUpDownAnimation

        getThrottle(this).turnOn()
    }

    override fun onDetachedFromWindow() {
        // Reset so a new delegate is created the next time the view becomes visible.
        touchBound.setEmpty()
        delegate = null
        animatorSet?.let {
            it.cancel()
            animatorSet = null
        }
        getThrottle(this).turnOff()
        super.onDetachedFromWindow()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            // left and top are in the parent's coordinates, which the parent's TouchDelegate also
            // uses; a view spanning 100 to 140 with enlargePx 32 yields 68 to 172.
            touchBound.set(left - enlargePx, top - enlargePx, right + enlargePx, bottom + enlargePx)
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Creates a delegate only once per attach, the first time the view is visible.
        if (delegate == null && visibility == VISIBLE) {
            delegate = TouchDelegate(touchBound, this)
        }
        setEnlargeTouchDelegate()
    }

    companion object {
        private const val SCALE_RATIO = 1.2f
        private const val SCALE_DURATION = 200L
    }
}
