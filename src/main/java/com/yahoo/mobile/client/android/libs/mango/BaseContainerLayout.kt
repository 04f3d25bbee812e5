package com.yahoo.mobile.client.android.libs.mango

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.ColorInt

/**
 * Full-window container of a feature cue. It can dim everything behind the cue except a hole
 * (circle or rounded rectangle) around the anchor, so the anchor stays visible.
 */
class BaseContainerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
    private var highlightEnabled = false
    private var highlightRect: RectF? = null
    private var highlightCircle = true
    private var highlightRadius = 0f

    init {
        setWillNotDraw(false)
        // The hole is cut with CLEAR, which needs its own layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * Dims the window in [color] and keeps [rect] clear: as a circle of [radius] around its centre
     * when [circle], else as the rectangle with corners of [radius].
     */
    fun setHighlight(@ColorInt color: Int, rect: RectF, circle: Boolean, radius: Float) {
        backgroundPaint.color = color
        highlightRect = rect
        highlightCircle = circle
        highlightRadius = radius
        highlightEnabled = true
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!highlightEnabled) return
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), backgroundPaint)
        val rect = highlightRect ?: return
        if (highlightCircle) {
            canvas.drawCircle(rect.centerX(), rect.centerY(), highlightRadius, clearPaint)
        } else {
            canvas.drawRoundRect(rect, highlightRadius, highlightRadius, clearPaint)
        }
    }
}
