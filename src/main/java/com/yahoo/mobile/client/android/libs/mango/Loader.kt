package com.yahoo.mobile.client.android.libs.mango

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.appcompat.widget.AppCompatImageView
import com.yahoo.mobile.client.android.libs.mango.loader.R

/**
 * A spinning loading indicator. It spins while shown and attached, and stops otherwise.
 */
class Loader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        if (drawable == null) {
            setImageResource(R.drawable.mango_loader_spinner)
        }
    }

    private fun spin() {
        if (animation != null) return
        startAnimation(RotateAnimation(
            0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = SPIN_DURATION_MS
            repeatCount = Animation.INFINITE
            interpolator = LinearInterpolator()
        })
    }

    private fun updateSpinning() {
        if (isAttachedToWindow && visibility == View.VISIBLE) spin() else clearAnimation()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateSpinning()
    }

    override fun onDetachedFromWindow() {
        clearAnimation()
        super.onDetachedFromWindow()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        updateSpinning()
    }

    private companion object {
        const val SPIN_DURATION_MS = 1000L
    }
}
