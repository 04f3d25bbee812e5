/*
 * Draws a seek hint made of an arrow icon and a seconds label, which fade in and then fade out as
 * one cycle. The child views come from the inflated seconds_view layout and are looked up lazily
 * on first use. start cancels any running cycle and runs the fade-in animator, whose finishing
 * block starts the fade-out animator. stop cancels both animators and makes the icon transparent.
 */
package com.dratemex.mobile.client.android.player.ui

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes

class SecondsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private val firstTriangle by lazy { findViewById<ImageView>(R.id.triangle_icon) }
    private val secondsText by lazy { findViewById<TextView>(R.id.tv_seconds) }
    private val triangleContainer by lazy { findViewById<LinearLayout>(R.id.triangle_container) }

    var isForward = true
        set(value) {
            // With false, the container turns 180 degrees, so the forward icon points backward.
            triangleContainer.rotation = if (value) 0f else 180f
            field = value
        }

    @DrawableRes
    var icon: Int = R.drawable.ic_10_sec_forward
        set(value) {
            // An id of zero is stored but leaves the current image in place.
            if (value > 0) {
                firstTriangle.setImageResource(value)
            }
            field = value
        }

    var seconds: Int = 0
        set(value) {
            // The count chooses the plural form and is also the format argument, so 1 and 10 can
            // produce different strings.
            secondsText.text =
                context.resources.getQuantityString(R.plurals.quick_seek_x_second, value, value)
            field = value
        }

    /**
     * This value is read only when the animators are built, so each half lasts 500 ms by default
     * and later changes do not affect them.
     */
    var cycleDuration = 1000L

    val secondsTextView: TextView
        get() = secondsText

    init {
        inflate(context, R.layout.seconds_view, this)
    }

    fun start() {
        stop()
        fadeInAnimator.start()
    }

    fun stop() {
        fadeInAnimator.cancel()
        fadeOutAnimator.cancel()
        hideFirstTriangle()
    }

    private val fadeInAnimator: ValueAnimator =
        CustomValueAnimatorOfFloat(
            startOnActionBlock = {
                firstTriangle.alpha = 0f
                secondsTextView.alpha = 0f
            },
            updateActionBlock = { value ->
                firstTriangle.alpha = value
                secondsTextView.alpha = value
            },
            stopOnActionBlock = {
                fadeOutAnimator.start()
            },
            duration = cycleDuration / 2,
            properties = floatArrayOf(0f, 1f)
        )

    private val fadeOutAnimator: ValueAnimator =
        CustomValueAnimatorOfFloat(
            startOnActionBlock = {
                firstTriangle.alpha = 1f
                secondsTextView.alpha = 1f
            },
            updateActionBlock = { value ->
                firstTriangle.alpha = 1f - value
                secondsTextView.alpha = 1f - value
            },
            stopOnActionBlock = {},
            duration = cycleDuration / 2,
            properties = floatArrayOf(0f, 1f)
        )

    private fun hideFirstTriangle() {
        firstTriangle.alpha = 0f
    }
}
