/*
 * Dims its whole area with a translucent fill and cuts rounded-rectangle holes out of that fill,
 * then draws its children on top. setHighlight adds holes to one shared path and asks for a
 * redraw, and clearHighlight empties that path.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.tripledots.R

internal class HighlightConstraintLayout @JvmOverloads constructor(context: Context,
                                                                   attrs: AttributeSet? = null,
                                                                   defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

    init {
        paint.color = color(R.color.tds_transparent_20)
        paint.style = Paint.Style.FILL
    }

    fun clearHighlight() {
        path.reset()
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The fill is drawn first, then the path is cleared with CLEAR. The xfermode is then
        // removed so the next frame's fill is not also a clear. Children are drawn last, over the
        // dimmed layer.
        canvas.drawPaint(paint)
        paint.xfermode = xfermode
        canvas.drawPath(path, paint)
        paint.xfermode = null
        super.dispatchDraw(canvas)
    }

    fun setHighlight(rect: Rect, radiusArray: FloatArray) {
        this.setHighlight(RectF(rect), radiusArray)
    }

    fun setHighlight(rect: RectF, radiusArray: FloatArray) {
        // Adds to the path instead of replacing it, so several highlights can stand at once.
        // radiusArray holds the four x/y corner-radius pairs that Path.addRoundRect expects.
        path.addRoundRect(rect, radiusArray, Path.Direction.CW)
        // postInvalidate may be called from any thread.
        postInvalidate()
    }
}
