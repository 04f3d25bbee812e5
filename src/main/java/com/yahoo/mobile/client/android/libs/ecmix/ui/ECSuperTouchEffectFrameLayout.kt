/*
 * A FrameLayout that, while pressed, renders itself and all its children through a hardware layer
 * whose paint carries a lighting filter, so the whole group brightens at once. setIntensity turns
 * a weight from 0 to 1 into that filter, with 0.15 as the attribute default, and
 * dispatchSetPressed swaps the layer paint in or out on each change of press state.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui

import android.content.Context
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * This layout opt for touch effect for [ViewGroup] and turn the entire viewgroup at once.
 */
class ECSuperTouchEffectFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val touchedPaint = Paint()

    init {
        val attributes = context.obtainStyledAttributes(
            attrs, R.styleable.ECSuperTouchEffectFrameLayout, 0, 0
        )

        setIntensity(attributes.getFloat(R.styleable.ECSuperTouchEffectFrameLayout_intensity, 0.15f))
        attributes.recycle()
    }

    override fun dispatchSetPressed(pressed: Boolean) {
        if (pressed) {
            setLayerType(View.LAYER_TYPE_HARDWARE, touchedPaint)
        } else {
            // On release the layer stays hardware but has no paint, so no filter is applied.
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }
        invalidate()

        super.dispatchSetPressed(pressed)
    }

    fun setIntensity(weight: Float) {
        // The weight is clamped to 0 to 1; 0.15 gives 38 and an opposite of 217, so each channel
        // becomes c*217/255 + 38, moving toward white, while 1 turns everything white and 0 leaves
        // it unchanged.
        val value = (max(0f, min(weight, 1f)) * 255).roundToInt()
        val opposite = 255 - value
        val add = Color.argb(0, value, value, value)
        val mul = Color.argb(255, opposite, opposite, opposite)
        touchedPaint.colorFilter = LightingColorFilter(mul, add)
    }

}
