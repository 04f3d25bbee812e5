/*
 * Shows a numeric badge: a text view whose background drawable is painted beneath the text and
 * scaled about the view's center by backgroundScale. Styled attributes supply the drawable and a
 * padding, and onSizeChanged turns that padding into the drawable's bounds. show() and hide()
 * switch visibility with an optional fade, and an animated show also runs the scale animators,
 * which write backgroundScale through setBackgroundScale and so trigger redraws. increment and
 * decrement read the text as an integer and write the result back.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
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
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.core.content.res.getDrawableOrThrow
import com.yahoo.mobile.client.android.libs.ecmix.base.R

@StabilityInferred(parameters = 0)
class ECSuperBadgeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val scaleAnimatorSet: AnimatorSet

    private val fadeIn: Animation
    private val fadeOut: Animation
    private var badgeBackgroundDrawable: Drawable? = null
    private var badgeBackgroundPadding: Int = 0
    /**
     * Starts at 0, so the background is drawn at zero size until show() or setBackgroundScale sets
     * a scale.
     */
    private var backgroundScale: Float = 0.toFloat()
    private var visible: Boolean = false

    init {
        // The widget style is the fallback when neither the XML nor the theme attribute sets a
        // value, and getDrawableOrThrow fails construction if no background drawable resolves.
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.ECSuperBadgeView, defStyleAttr, R.style.Widget_ECSuper_BadgeView)
        badgeBackgroundPadding =
                typedArray.getDimensionPixelOffset(R.styleable.ECSuperBadgeView_ecsuperBadgeBackgroundPadding, 0)
        badgeBackgroundDrawable = typedArray.getDrawableOrThrow(R.styleable.ECSuperBadgeView_ecsuperBadgeBackground)
        typedArray.recycle()

        fadeIn = AlphaAnimation(0.0f, 1.0f).apply {
            interpolator = DecelerateInterpolator()
            duration = ANIMATION_DURATION
        }

        fadeOut = AlphaAnimation(1.0f, 0.0f).apply {
            interpolator = AccelerateInterpolator()
            duration = ANIMATION_DURATION
        }

        // Both animators find their target by the property name "backgroundScale", which resolves
        // to setBackgroundScale; the @Keep on that setter keeps it reachable by this name.
        val in1 = ObjectAnimator.ofFloat(this, "backgroundScale", SCALE_ORIGIN, SCALE_TARGET)
        val out1 = ObjectAnimator.ofFloat(this, "backgroundScale", SCALE_TARGET, SCALE_ORIGIN)

        scaleAnimatorSet = AnimatorSet()
        scaleAnimatorSet.apply {
            // AnimatorSet applies this duration to each child, so the sequential pulse from 1.0 to
            // 1.3 and back lasts 400 ms in total, twice as long as the fade.
            duration = ANIMATION_DURATION
            playSequentially(in1, out1)
        }
    }

    private fun increment(offset: Int): Int {
        // Missing or non-numeric text counts as 0, so "abc" incremented by 2 becomes "2". Nothing
        // bounds the result, so "1" decremented by 3 becomes "-2".
        val amount = text?.toString()?.let { text ->
            try {
                Integer.parseInt(text)
            } catch (e: NumberFormatException) {
                0
            }
        } ?: 0

        val newAmount = amount + offset

        setText(newAmount.toString())

        return newAmount
    }

    fun decrement(offset: Int): Int = increment(-offset)

    fun hide(animate: Boolean, anim: Animation? = fadeOut) {
        visibility = View.GONE
        if (animate) {
            startAnimation(anim)
        }
        visible = false
    }

    override fun onDraw(canvas: Canvas) {
        // Draw it in scale
        canvas.save()
        canvas.scale(backgroundScale, backgroundScale, (width / 2).toFloat(), (height / 2).toFloat())
        badgeBackgroundDrawable?.draw(canvas)
        canvas.restore()

        // Runs after the background so the text is painted over it, and the earlier restore()
        // keeps the scale from affecting the text.
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // For example, w = 40 and padding 4 give innerWidth 32, left (40-32)/2 = 4 and right
        // (40+32)/2 = 36, so the drawable is inset by the padding on each side.
        val innerWidth = w - badgeBackgroundPadding * 2
        val innerHeight = h - badgeBackgroundPadding * 2
        val left = (w - innerWidth) / 2
        val top = (h - innerHeight) / 2
        val right = (w + innerWidth) / 2
        val bottom = (h + innerHeight) / 2
        badgeBackgroundDrawable?.setBounds(left, top, right, bottom)
    }

    @Keep
    fun setBackgroundScale(scale: Float) {
        backgroundScale = scale
        invalidate()
    }

    fun setBgDrawable(@DrawableRes res: Int) {
        badgeBackgroundDrawable = ContextCompat.getDrawable(context, res)
        // Uses the current size, so a badge that is already laid out needs no new layout, and a
        // later onSizeChanged recomputes the same bounds.
        badgeBackgroundDrawable?.setBounds(
            badgeBackgroundPadding, badgeBackgroundPadding,
            width - badgeBackgroundPadding, height - badgeBackgroundPadding
        )
        invalidate()
    }

    fun setTextColorBy(@ColorRes colorResourceId: Int) {
        setTextColor(ContextCompat.getColor(context, colorResourceId))
    }

    fun show(animate: Boolean = true, anim: Animation? = fadeIn) {
        if (animate) {
            startAnimation(anim)
            scaleAnimatorSet.start()
        } else {
            // Without animation the background goes straight to full size, since it may still be
            // at its initial scale of 0.
            setBackgroundScale(SCALE_ORIGIN)
        }
        visibility = View.VISIBLE
        visible = true
    }

    companion object {

        private const val ANIMATION_DURATION = 200L
        private const val SCALE_ORIGIN = 1.0f
        private const val SCALE_TARGET = 1.3f
    }
}
