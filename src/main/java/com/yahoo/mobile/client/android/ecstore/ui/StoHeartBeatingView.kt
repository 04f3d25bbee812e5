/*
 * Shows a heart drawable that pulses with a loaded beat animation and changes its tint on
 * animation repeats, stepping through 13 category theme colors. Each color holds for four repeat
 * callbacks before the next color is applied. The animation starts at construction when
 * autoStartAnimation (default true) is set and the view is visible; otherwise the heart is tinted
 * grey. setVisibility then starts or clears the animation as the view is shown or hidden.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.util.ColorGenerator

class StoHeartBeatingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    /**
     * Assigned in init before the listener setup, which reads its child animations.
     */
    private var animHeart: AnimationSet?

    private val categoryColors: MutableList<Int> = mutableListOf()

    private val defaultHeartColor = Color.rgb(170, 170, 170)

    /**
     * Counts repeat callbacks from 0 up to colors*4 - 1; dividing it by 4 picks the color.
     */
    private var currentColorIndex = 0

    private var isAutoStartAnimation = true

    init {
        // The color list must be filled before any repeat callback indexes into it.
        setupHeartView()
        setupHeartBeatingColor()

        // apply color change with heart beating every four times animation
        animHeart = AnimationUtils.loadAnimation(context, R.anim.sto_heart_beating) as AnimationSet
        setupHeartColorChanging()

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.StoHeartBeatingView)
        // Without this check the flag keeps its default of true.
        if (typedArray.hasValue(R.styleable.StoHeartBeatingView_autoStartAnimation)) {
            isAutoStartAnimation = typedArray.getBoolean(
                R.styleable.StoHeartBeatingView_autoStartAnimation, true
            )
        }
        typedArray.recycle()
        // Visibility here is the value set from XML during construction.
        if (isAutoStartAnimation && isVisible) {
            startAnimation(animHeart)
        } else {
            setColorFilter(defaultHeartColor)
        }
    }

    private fun setupHeartColorChanging() {
        val ltAnimationListener: Animation.AnimationListener = object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {
                // With 13 colors this is 52: callbacks 0, 4, 8 … 48 apply colors 0 to 12, and
                // index 52 wraps to 0. The counter is shared, so each repeating child animation
                // advances it.
                val colorNums = categoryColors.size * 4
                if (currentColorIndex == colorNums) currentColorIndex = 0
                if (currentColorIndex % 4 == 0) {
                    setColorFilter(categoryColors[currentColorIndex / 4])
                }
                currentColorIndex++
            }

            override fun onAnimationEnd(animation: Animation) {}
        }

        animHeart?.let { animation ->

            animation.animations.forEach {
                // The same listener goes on every child; the set's own listener is left unset.
                it.setAnimationListener(ltAnimationListener)
            }
        }
    }

    override fun setVisibility(visibility: Int) {
        if (visibility == View.VISIBLE) {
            if (isAutoStartAnimation) {
                // Each call with VISIBLE restarts the beat from its first frame, even if it was
                // already running.
                startAnimation(animHeart)
            }
        } else {
            // Hiding stops the pulse but keeps the last applied tint.
            clearAnimation()
        }
        super.setVisibility(visibility)
    }

    private fun setupHeartBeatingColor() {
        // Reads theme colors 0 to 12, matching the 13 steps cycled in the repeat listener.
        for (i in 0 until 13) {
            categoryColors.add(ColorGenerator.L1_CATEGORY_THEME.getColor(i))
        }
    }

    private fun setupHeartView() {
        setImageResource(R.drawable.sto_loading_heart)
    }
}
