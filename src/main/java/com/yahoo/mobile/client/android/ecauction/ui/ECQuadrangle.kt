/*
 * Draws a filled yellow four-sided shape as a decorative view. Its top edge runs from leftTopToTop
 * on the left to rightTopToTop on the right, both read from dimension resources. Its width and the
 * drop from top to bottom on each side both equal the device width, read once at construction.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import androidx.annotation.AttrRes

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.util.DeviceUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize

class ECQuadrangle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
): View(context, attrs, defStyleAttr) {

    private val quadranglePaint = Paint().apply {
        isAntiAlias = true
        isDither = true
        style = Paint.Style.FILL
        color = color(R.color.auc_yellow)
    }
    private var quadranglePathDrawFilter: PaintFlagsDrawFilter? = null
    private val quadranglePath = Path()
    private var edgeLength = DeviceUtils.deviceSize.x
    private var leftTopToTop = pixelSize(R.dimen.auc_background_upper_left_to_top)
    private var rightTopToTop = pixelSize(R.dimen.auc_background_upper_right_to_top)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With a 1080 px device width, a left offset of 100 and a right offset of 40, the corners
        // are (0,100), (1080,40), (1080,1120) and (0,1180).
        quadranglePath.apply {
            moveTo(0f, leftTopToTop.toFloat())
            lineTo(edgeLength.toFloat(), rightTopToTop.toFloat())
            lineTo(edgeLength.toFloat(), (edgeLength + rightTopToTop).toFloat())
            lineTo(0f, (edgeLength + leftTopToTop).toFloat())
            close()
        }
        canvas.drawPath(quadranglePath, quadranglePaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height is fixed to edgeLength + leftTopToTop, the y of the bottom-left corner, whatever
        // the parent allows. The width spec is passed back unchanged.
        setMeasuredDimension(widthMeasureSpec, edgeLength + leftTopToTop)
    }
}
