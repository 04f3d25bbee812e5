/*
 * Shows a count as text over a background drawable that can pulse in size. The drawable comes from
 * the aucBadgeBackground attribute or a default resource. onSizeChanged insets it by a padding
 * dimension, and onDraw paints it under the text, scaled about the centre by backgroundScale. show
 * and hide switch visibility with optional fade animations. An animated show also runs an
 * AnimatorSet that drives backgroundScale through its reflective setter, and increment rewrites
 * the text as a parsed integer.
 */
package com.yahoo.mobile.client.android.ecauction.base.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.ecauction.base.R

@Suppress("ConstantConditionIf")
class BadgeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0)
    : androidx.appcompat.widget.AppCompatTextView(context, attrs, defStyleAttr) {
    private var visible: Boolean = false
    /**
     * Starts at 0, so until show sets it, onDraw scales the background to nothing and only the
     * text appears.
     */
    private var backgroundScale: Float = 0f
    private var badgeBackgroundDrawable: Drawable? = null
    /**
     * Pixel inset applied on every side of the background, inside the view bounds.
     */
    private var badgeBackgroundPadding: Int = 0
    private var fadeIn: Animation? = null
    private var fadeOut: Animation? = null
    private var scaleAnimatorSet: AnimatorSet? = null

    init {

        this.badgeBackgroundPadding = context.resources.getDimensionPixelOffset(R.dimen.auc_ui_badge_view_background_padding)

        // initialize with styles
        val ta = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.AucBadgeView,
                0,
                0
        )
        if (attrs != null) {
            // The finally block recycles the TypedArray even if reading the drawable throws.
            try {
                badgeBackgroundDrawable = ta.getDrawable(R.styleable.AucBadgeView_aucBadgeBackground)
            } finally {
                ta.recycle()
            }
        }

        if (badgeBackgroundDrawable == null) {
            // mutate keeps state changes on this copy from reaching other drawables loaded from
            // the same resource.
            badgeBackgroundDrawable = ContextCompat.getDrawable(context, R.drawable.auc_ui_background_badge_view_default)?.mutate()
        }

        if (fadeIn == null) {
            fadeIn = AlphaAnimation(0f, 1f).apply {
                interpolator = DecelerateInterpolator()
                duration = ANIMATION_DURATION
            }
        }

        if (fadeOut == null) {
            fadeOut = AlphaAnimation(1f, 0f).apply {
                interpolator = AccelerateInterpolator()
                duration = ANIMATION_DURATION
            }
        }

        // The property name "backgroundScale" resolves to setBackgroundScale by reflection, which
        // is why that setter is marked @Keep.
        val growAnim = ObjectAnimator.ofFloat(this@BadgeView, "backgroundScale", SCALE_ORIGIN, SCALE_TARGET)
        val shrinkAnim = ObjectAnimator.ofFloat(this@BadgeView, "backgroundScale", SCALE_TARGET, SCALE_ORIGIN)
        // The set's duration applies to each child, so grow 1.0→1.3 and shrink 1.3→1.0 take 200 ms
        // each, 400 ms in all.
        scaleAnimatorSet = AnimatorSet().apply {
            duration = ANIMATION_DURATION
            playSequentially(growAnim, shrinkAnim)
        }
    }

    @Keep
    fun setBackgroundScale(scale: Float) {
        this.backgroundScale = scale
        // invalidate triggers onDraw, so each animation frame redraws with the new scale.
        invalidate()
    }

    /**
     * Text that is empty, non-numeric or outside Int range counts as 0. With "abc" and offset 3
     * the badge becomes "3", and with "5" and offset 2 it becomes "7". Returns the new value.
     */
    private fun increment(offset: Int): Int {
        val text = text
        var value = 0
        try {
            if (text != null) {
                value = Integer.parseInt(text.toString())
            }
        } catch (e: NumberFormatException) {
        }

        value += offset
        setText(value.toString())
        return value
    }

    /**
     * Negates offset, so decrement(1) on "1" gives "0"; the value can go below zero.
     */
    fun decrement(offset: Int): Int {
        return increment(-offset)
    }

    fun hide(animate: Boolean) {
        hide(animate, fadeOut)
    }

    fun hide(animate: Boolean, anim: Animation?) {
        // Visibility becomes GONE before the fade animation is started.
        visibility = View.GONE
        if (animate) {
            startAnimation(anim)
        }
        visible = false
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        // Scaling about the centre lets the background grow into its padding without shifting
        // position.
        canvas.scale(backgroundScale, backgroundScale, (width / 2).toFloat(), (height / 2).toFloat())
        // Drawn before super.onDraw so the text lands on top; the !! relies on a drawable having
        // been loaded in init.
        badgeBackgroundDrawable!!.draw(canvas)
        canvas.restore()
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // For a 40x30 view with padding 4: the content is 32x22, and the bounds are (4,4,36,26),
        // the padding inset on each side.
        val contentWidth = w - badgeBackgroundPadding * 2
        val contentHeight = h - badgeBackgroundPadding * 2
        val left = (w - contentWidth) / 2
        val top = (h - contentHeight) / 2
        val right = (w + contentWidth) / 2
        val bottom = (h + contentHeight) / 2

        badgeBackgroundDrawable?.bounds = Rect(left, top, right, bottom)
    }

    /**
     * The new drawable gets the current inset bounds and is redrawn; it is not mutated.
     */
    fun setBgDrawable(@DrawableRes res: Int) {
        // Before the first layout, width and height are 0, so with padding p the bounds are
        // (p,p,-p,-p) until onSizeChanged resets them.
        badgeBackgroundDrawable = ContextCompat.getDrawable(context, res)
        badgeBackgroundDrawable?.bounds = Rect(
            badgeBackgroundPadding, badgeBackgroundPadding,
            width - badgeBackgroundPadding, height - badgeBackgroundPadding
        )
        invalidate()
    }

    fun setTextColorBy(@ColorRes colorResourceId: Int) {
        setTextColor(ContextCompat.getColor(context, colorResourceId))
    }

    fun show() {
        show(true)
    }

    fun show(animate: Boolean) {
        show(animate, fadeIn)
    }

    /**
     * Only an animated show runs the pulse; a non-animated show sets the scale straight to 1, so
     * the background appears at full size.
     */
    fun show(animate: Boolean, anim: Animation?) {
        if (animate) {
            startAnimation(anim)
            scaleAnimatorSet?.start()
        } else {
            setBackgroundScale(SCALE_ORIGIN)
        }
        visibility = View.VISIBLE
        visible = true
    }

    companion object {
        private const val SCALE_TARGET = 1.3f
        private const val SCALE_ORIGIN = 1f

        /**
         * Used for both fades and, per child, for the two scale animations.
         */
        private const val ANIMATION_DURATION: Long = 200
    }
}
