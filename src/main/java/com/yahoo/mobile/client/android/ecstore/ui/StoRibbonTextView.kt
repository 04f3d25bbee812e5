/*
 * Replaces TextView drawing with a ribbon: a filled rectangle with a V-shaped notch cut into its
 * left or right end, and the text drawn along the bottom edge of that shape. onSizeChanged
 * rebuilds the path for the new size. onDraw fills the path and draws the text without calling
 * super.onDraw. The notch goes on the left when the position attribute is missing or equals "left"
 * in any case, and on the right for any other value.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.ecstore.core.R

/**
 * ribbon text view
 */
class StoRibbonTextView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = android.R.attr.textViewStyle) : AppCompatTextView(context, attrs, defStyle) {

    private val pathPaint = Paint().also {
        // SRC_OVER is ordinary alpha blending of the fill over what is already drawn.
        it.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
        it.isAntiAlias = true
    }
    private val trianglePath = Path()
    /**
     * Half of this value is the notch depth. It is also the horizontal start of the text.
     */
    private var triangleOffset = 0f
    private var trianglePosition: String? = null

    companion object {
        const val RIBBON_POSITION_LEFT = "left"
    }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.StoRibbonTextView, defStyle, 0).apply {
            triangleOffset = getDimension(R.styleable.StoRibbonTextView_ribbon_triangle_offset, 0f)
            pathPaint.color = getColor(R.styleable.StoRibbonTextView_ribbon_background_color, ContextCompat.getColor(context, R.color.sto_price_red))
            trianglePosition = getString(R.styleable.StoRibbonTextView_ribbon_triangle_position) ?: RIBBON_POSITION_LEFT
            recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // The TextView's own paint is used for the text, colored with the current text color.
        paint.color = this.currentTextColor
        canvas.drawPath(trianglePath, pathPaint)
        if (RIBBON_POSITION_LEFT.equals(trianglePosition, true)) {
            // The path's first segment runs along the bottom edge from (0,h), so the horizontal
            // offset moves the text right from the left end. -(height - baseline) lifts the text
            // to where the baseline would be. With a height of 40 and a baseline of 30, the text
            // moves up 10 px.
            canvas.drawTextOnPath(this.text.toString(), trianglePath, triangleOffset,
                    (-(height - baseline)).toFloat(), paint)
        } else {
            // With the notch on the right, the left end is straight, so the text starts at only
            // half the offset.
            canvas.drawTextOnPath(this.text.toString(), trianglePath, triangleOffset / 2,
                    (-(height - baseline)).toFloat(), paint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        trianglePath.reset()
        if (RIBBON_POSITION_LEFT.equals(trianglePosition, true)) {
            // The left-notch outline runs bottom-left, bottom-right, top-right, top-left, then to
            // the notch tip and back. With w=100, h=40 and an offset of 20, the tip is at (10,20).
            trianglePath.moveTo(0f, h.toFloat())
            trianglePath.lineTo(w.toFloat(), h.toFloat())
            trianglePath.lineTo(w.toFloat(), 0f)
            trianglePath.lineTo(0f, 0f)
            trianglePath.lineTo(0f + triangleOffset / 2, h.toFloat() / 2)
            trianglePath.lineTo(0f, h.toFloat())
        } else {
            trianglePath.moveTo(0f, h.toFloat())
            trianglePath.lineTo(w.toFloat(), h.toFloat())
            // The notch tip is on the right at (w - offset/2, h/2), which is (90,20) for the same
            // sizes.
            trianglePath.lineTo(w.toFloat() - triangleOffset / 2, h.toFloat() / 2)
            trianglePath.lineTo(w.toFloat(), 0f)
            trianglePath.lineTo(0f, 0f)
            trianglePath.lineTo(0f, h.toFloat())
        }
        trianglePath.close()
    }
}
