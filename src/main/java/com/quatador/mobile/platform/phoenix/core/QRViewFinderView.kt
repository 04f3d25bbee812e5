/*
 * Draws a filled overlay with a rounded square hole in the centre, then a rounded border just
 * outside the hole with the middle of each side erased, so only corner brackets remain. onDraw
 * works out the hole's bounds, drawViewFinder builds the overlay path, and drawTargetingReticle
 * draws and then erases the border. For example, on a 1080×1920 view the half-size is
 * 1080*0.25=270, which gives the hole 270,690 to 810,1230.
 */
package com.quatador.mobile.platform.phoenix.core

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import kotlin.jvm.JvmField
import kotlin.math.min

/**
 * Draws the view finder overlay and its targeting reticle.
 */
@OpenForTesting
open class QRViewFinderView : View {
    /**
     * Used only for colour lookups while drawing.
     */
    var mContext: Context

    /**
     * This View constructor, like the float overloads of addRoundRect used below, needs API 21.
     */
    @TargetApi(21)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        mContext = context
        setWillNotDraw(false)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = context
        setWillNotDraw(false)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
        setWillNotDraw(false)
    }

    constructor(context: Context) : super(context) {
        mContext = context
        setWillNotDraw(false)
    }

    companion object {

        /**
         * Half the size of the view finder, relative to the smaller side of the view.
         */
        @JvmField
        val QR_SIZE_RATIO = 0.25

        @JvmField
        val QR_ROUNDED_CORNER_RADIUS = 35f

        /**
         * The gap between the hole and the border, as a fraction of the view's smaller side:
         * 1080*0.045 gives 48 px after truncation.
         */
        @JvmField
        val QR_BORDER_OFFSET = 0.045
        @JvmField
        val QR_BORDER_STROKE_WIDTH = 9f
        /**
         * The share of the border's height erased from each end of every side. In the example,
         * 636*0.15 gives 95.4 px, which is beyond the 35 px corner radius, so only straight parts
         * are erased.
         */
        @JvmField
        val QR_RETICLE_LINE_ERASE_OFFSET_PERCENTAGE = 0.15f
    }

    /**
     * Draws the targeting reticle on top the view finder.
     */
    fun drawTargetingReticle(path: Path, left: Int, top: Int, right: Int, bottom: Int, paint: Paint, canvas: Canvas) {
        // Paint and path are reset because onDraw passes in the ones it used to fill the overlay.
        path.reset()
        paint.reset()
        paint.style = Paint.Style.STROKE
        paint.color = ContextCompat.getColor(mContext, R.color.phoenix_qr_border)
        paint.strokeWidth = QR_BORDER_STROKE_WIDTH
        val strokeOffset = (min(width, height) * QR_BORDER_OFFSET).toInt()
        path.fillType = Path.FillType.WINDING

        val borderLeft: Float = (left - strokeOffset).toFloat()
        val borderTop: Float = (top - strokeOffset).toFloat()
        val borderRight: Float = (right + strokeOffset).toFloat()
        val borderBottom: Float = (bottom + strokeOffset).toFloat()
        // The height is used for the horizontal sides as well, which works because the border is
        // square.
        val lineEraseOffset: Float = (borderBottom - borderTop) * QR_RETICLE_LINE_ERASE_OFFSET_PERCENTAGE

        // Draw rounded border
        path.addRoundRect(borderLeft, borderTop, borderRight, borderBottom, QR_ROUNDED_CORNER_RADIUS,
                QR_ROUNDED_CORNER_RADIUS, Path.Direction.CW)

        canvas.drawPath(path, paint)
        path.reset()

        // Erase elements of border for the targeting reticle
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
        // SRC mode writes the background colour over the border pixels instead of blending with
        // them. The 9 px stroke width set earlier still applies, so each erase line covers the
        // border stroke.
        paint.color = ContextCompat.getColor(mContext, R.color.phoenix_qr_background)

        // Left
        canvas.drawLine(borderLeft, borderTop + lineEraseOffset,
                borderLeft, borderBottom - lineEraseOffset, paint)

        // Right
        canvas.drawLine(borderRight, borderTop + lineEraseOffset, borderRight, borderBottom - lineEraseOffset, paint)

        // Top
        canvas.drawLine(borderLeft + lineEraseOffset, borderTop, borderRight - lineEraseOffset, borderTop, paint)

        // Bottom
        canvas.drawLine(borderLeft + lineEraseOffset, borderBottom, borderRight - lineEraseOffset, borderBottom, paint)
    }

    /**
     * Draws the view finder: the whole view with a rounded hole at the given bounds.
     */
    fun drawViewFinder(path: Path, left: Int, top: Int, right: Int, bottom: Int) {
        val measureWidth = width
        val measureHeight = height

        path.reset()
        // Under WINDING fill, the clockwise outer rectangle and the counter-clockwise inner one
        // add up to zero winding inside the hole, which leaves it unfilled.
        path.fillType = Path.FillType.WINDING

        // Draw the outside of the view finder
        path.addRect(0f, 0f, measureWidth.toFloat(), measureHeight.toFloat(), Path.Direction.CW)

        // Erase the inside of the view finder
        path.addRoundRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), QR_ROUNDED_CORNER_RADIUS,
                QR_ROUNDED_CORNER_RADIUS, Path.Direction.CCW)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Add the view finder outside of the view
        val path = Path()

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.FILL
        paint.color = ContextCompat.getColor(mContext, R.color.phoenix_qr_background)

        // The overlay is rebuilt on every draw from the current size, so it follows layout
        // changes.
        val size = (min(width, height) * QR_SIZE_RATIO).toInt()

        val center = width / 2
        val middle = height / 2

        val left = center - size
        val top = middle - size
        val right = center + size
        val bottom = middle + size

        drawViewFinder(path, left, top, right, bottom)
        canvas.drawPath(path, paint)

        // Draw border
        drawTargetingReticle(path, left, top, right, bottom, paint, canvas)
    }

}
