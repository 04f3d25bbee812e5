package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IntRange
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import kotlin.math.min

/**
 * Image view that shows its image cut to a circle. An optional translucent mask of one color can be
 * laid over the circle (used to mark a checked color chip).
 */
class CircledImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val clipPath = Path()
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var isMaskEnabled = false

    /**
     * The drawable resource last set through this property (0 when the image came from elsewhere).
     */
    @DrawableRes
    @get:JvmName("getImageResourceId")
    @set:JvmName("setImageResourceId")
    var imageResource: Int = 0
        set(value) {
            field = value
            setImageResource(value)
        }

    fun enableTransparentMask(@ColorRes colorRes: Int, @IntRange(from = 0, to = 255) alpha: Int) {
        maskPaint.color = ContextCompat.getColor(context, colorRes)
        maskPaint.alpha = alpha
        isMaskEnabled = true
        invalidate()
    }

    fun disableTransparentMask() {
        isMaskEnabled = false
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val centerX = width / 2f
        val centerY = height / 2f
        val radius = min(width, height) / 2f
        clipPath.reset()
        clipPath.addCircle(centerX, centerY, radius, Path.Direction.CW)
        val saveCount = canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restoreToCount(saveCount)
        if (isMaskEnabled) {
            canvas.drawCircle(centerX, centerY, radius, maskPaint)
        }
    }
}
