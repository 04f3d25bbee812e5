/*
 * Shows a count badge as a text view that draws its own background drawable beneath the text,
 * inset by a padding and scaled around the view's centre. setCount formats the text and fades the
 * view in or out when the count crosses zero. Showing with a fade also runs a scale animator that
 * pulses the background up to 1.3 and back. The animator does this by calling setBackgroundScale
 * by name, so that setter must keep its name. The visible flag records what show and hide last
 * did, and setCount compares against it.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import androidx.annotation.Keep
import androidx.appcompat.widget.AppCompatTextView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset

class ShpBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Painted by hand in onDraw, with bounds set in onSizeChanged.
     */
    private var badgeBackgroundDrawable: Drawable?
    private var maxRight: Int
    private var badgeBackgroundPadding: Int
    private var fadeIn: Animation?
    private var fadeOut: Animation?
    private var scaleAnimatorSet: AnimatorSet?
    private var backgroundScale = SCALE_ORIGIN
    /**
     * Set only by show, hide and init, not by other visibility changes.
     */
    private var visible = false

    init {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.BadgeView, defStyleAttr, 0)
        // Int.MAX_VALUE means no right edge was given, and onLayout then skips the shift.
        maxRight = attributes.getDimensionPixelOffset(R.styleable.BadgeView_maxRight, MAX_RIGHT_DEFAULT_VALUE)
        attributes.recycle()

        badgeBackgroundPadding = R.dimen.shp_badge_background_padding.pixelOffset()

        // Uses the XML background if one was given, else the default badge shape; mutate keeps
        // state changes on this copy from being shared with other views using the same resource.
        val originBackgroundDrawable = background?.mutate() ?: R.drawable.shp_bg_tab_badge.drawable(context).mutate()

        this.badgeBackgroundDrawable = originBackgroundDrawable

        // The real background is cleared so the drawable is not painted twice; onDraw paints the
        // copy instead.
        setBackgroundColor(Color.TRANSPARENT)

        fadeIn = AlphaAnimation(0f, 1f).apply {
            interpolator = DecelerateInterpolator()
            duration = ANIM_DURATION
        }

        fadeOut = AlphaAnimation(1f, 0f).apply {
            interpolator = AccelerateInterpolator()
            duration = ANIM_DURATION
        }

        // create scale animation set
        val scaleAnimForward = ObjectAnimator.ofFloat(this, "backgroundScale", SCALE_ORIGIN, SCALE_TARGET)
        val scaleAnimBackward = ObjectAnimator.ofFloat(this, "backgroundScale", SCALE_TARGET, SCALE_ORIGIN)

        // The set's 200 ms duration is applied to each child, so the grow-then-shrink pulse lasts
        // about 400 ms.
        scaleAnimatorSet = AnimatorSet().apply {
            duration = ANIM_DURATION
            playSequentially(scaleAnimForward, scaleAnimBackward)
        }

        // Seeds the flag from the inflated visibility so the first setCount compares against the
        // real starting state.
        visible = visibility == VISIBLE
    }

    fun decrement(offset: Int): Int {
        return increment(-offset)
    }

    fun hide(animate: Boolean) {
        hide(animate, fadeOut)
    }

    fun increment(offset: Int): Int {
        // Text that does not parse as an integer counts as 0; for example, "3" with offset -5
        // writes "-2" without hiding the badge.
        val currentCount = this.text.toString().toIntOrNull() ?: 0
        val newCount = currentCount + offset
        this.text = newCount.toString()
        return newCount
    }

    override fun onDetachedFromWindow() {
        // After detach, show(Boolean) and hide still change visibility, but without fading, since
        // the animations are null.
        this.fadeIn = null
        this.fadeOut = null
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        // Pivots on the centre so the pulse grows evenly; save and restore keep the scale off the
        // text that super draws afterwards.
        canvas.scale(backgroundScale, backgroundScale, (this.width / 2).toFloat(), (this.height / 2).toFloat())
        this.badgeBackgroundDrawable?.draw(canvas)
        canvas.restore()
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (maxRight != MAX_RIGHT_DEFAULT_VALUE) {
            // Lines the right edge up with maxRight; for example, maxRight 300 and right 320 give
            // translationX -20.
            this.translationX = (maxRight - right).toFloat()
        }
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        // Example: a 40x24 view with padding 4 gives a rect from (4,4) to (36,20), inset by the
        // padding on every side.
        val actualWidth = width - badgeBackgroundPadding * 2
        val actualHeight = height - badgeBackgroundPadding * 2
        val badgeArea = Rect(
            (width - actualWidth) / 2,
            (height - actualHeight) / 2,
            (width + actualWidth) / 2,
            (height + actualHeight) / 2
        )

        badgeBackgroundDrawable?.setBounds(badgeArea)
    }

    @Keep
    fun setBackgroundScale(scale: Float) {
        // Invalidating makes each animation frame redraw the background at the new scale.
        this.backgroundScale = scale
        invalidate()
    }

    fun setCount(count: Int) {
        this.text = ShpStringUtils.getBubbleText(count)
        // Acts only when the count's sign disagrees with the flag, so repeated counts don't
        // restart the fade.
        if (visible && count <= 0) {
            hide(true)
        } else if (!visible && count > 0) {
            show(true)
        }
    }

    fun show(animate: Boolean) {
        show(animate, fadeIn)
    }

    private fun hide(animate: Boolean, anim: Animation?) {
        this.visibility = GONE
        if (animate && anim != null) {
            startAnimation(anim)
        }
        visible = false
    }

    fun show(anim: Animation?) {
        show(true, anim)
    }

    private fun show(animate: Boolean, anim: Animation?) {
        // The scale pulse runs only together with a non-null fade.
        if (animate && anim != null) {
            startAnimation(anim)
            // play scale animation
            scaleAnimatorSet?.start()
        }
        this.visibility = VISIBLE
        visible = true
    }

    companion object {
        const val MAX_RIGHT_DEFAULT_VALUE = Int.MAX_VALUE
        private const val SCALE_ORIGIN = 1.0f
        private const val SCALE_TARGET = 1.3f
        private const val ANIM_DURATION = 200L
    }
}
