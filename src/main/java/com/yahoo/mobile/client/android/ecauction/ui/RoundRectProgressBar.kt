/*
 * Draws a text view on top of a pill-shaped progress track: a rounded background fills the whole
 * view, then a gradient-filled rounded bar, inset on every side, is clipped to the progress
 * fraction. init reads colors and the starting progress from styled attributes and builds the
 * paints and a gradient one pixel wide. onLayout records the size and sets the corner radius to
 * half the height. onDraw then sizes both shapes from those values, and the text is drawn last.
 * setProgress stores the fraction and requests a redraw.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.yahoo.mobile.client.android.ecauction.core.R
import kotlin.math.max
import kotlin.math.min

class RoundRectProgressBar : AppCompatTextView {
    private var mHeight = 0f
    private var mWidth = 0f
    private var mRadius = 0f
    private lateinit var mBackgroundRect: RectF
    private lateinit var mBackgroundPaint: Paint
    /**
     * Gap between the track edge and the progress bar on every side, 1dp converted to pixels in
     * init.
     */
    private var mInnerPadding = 0f
    private lateinit var mProgressRect: RectF
    private lateinit var mProgressPaint: Paint
    /**
     * Gradient defined only from x=0 to x=1, so onDraw must rescale it through mMatrix before
     * every draw.
     */
    private lateinit var mShader: Shader
    /**
     * Fraction of the inner width to fill; setProgress caps it at 1.
     */
    private var mProgress = 0f
    private lateinit var mMatrix: Matrix
    private lateinit var mClipRect: RectF

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs, defStyle)
    }

    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        // When an attribute is missing, the background is black, both gradient ends are white and
        // progress is 0.
        val a = context.obtainStyledAttributes(attrs, R.styleable.AucRoundedRectProgressBar, defStyle, 0)
        val backgroundColor = a.getColor(R.styleable.AucRoundedRectProgressBar_auc_backgroundColor, Color.BLACK)
        val startColor = a.getColor(R.styleable.AucRoundedRectProgressBar_auc_progressColorStart, Color.WHITE)
        val endColor = a.getColor(R.styleable.AucRoundedRectProgressBar_auc_progressColorEnd, Color.WHITE)
        val progress = a.getFloat(R.styleable.AucRoundedRectProgressBar_auc_progress, 0f)
        a.recycle()
        mInnerPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1f, context.resources.displayMetrics)
        val vertPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2f, context.resources.displayMetrics).toInt()
        // Replaces all padding, including any horizontal padding given in XML, with 2dp top and
        // bottom and none at the sides.
        setPadding(0, vertPadding, 0, vertPadding)
        mBackgroundRect = RectF()
        val backgroundPaint = Paint()
        backgroundPaint.isAntiAlias = true
        backgroundPaint.color = backgroundColor
        mBackgroundPaint = backgroundPaint
        mProgressRect = RectF()
        val progressPaint = Paint()
        progressPaint.isAntiAlias = true
        // Horizontal gradient; CLAMP extends the end colors beyond the unit span.
        mShader = LinearGradient(0f, 0f, 1f, 0f, startColor, endColor, Shader.TileMode.CLAMP)
        progressPaint.shader = mShader
        mProgressPaint = progressPaint
        mMatrix = Matrix()
        mClipRect = RectF()
        setProgress(progress)
    }

    override fun onDraw(canvas: Canvas) {
        mBackgroundRect[0f, 0f, mWidth] = mHeight
        canvas.drawRoundRect(mBackgroundRect, mRadius, mRadius, mBackgroundPaint)
        // The fill spans the width minus both insets, e.g. width 200px, inset 1px, progress 0.5
        // gives (200 - 2) * 0.5 = 99, so progressRight = 100.
        val progressWidth = (mWidth - (mInnerPadding + mInnerPadding)) * mProgress
        val progressRight = mInnerPadding + progressWidth
        // Height of the inner bar; its bottom edge is this plus one inset, i.e. mHeight -
        // mInnerPadding.
        val progressBottom = mHeight - 2 * mInnerPadding
        // stretch the unit gradient over the filled part
        mMatrix.setScale(progressWidth, progressBottom)
        mShader.setLocalMatrix(mMatrix)
        // The drawn rect is never narrower than the view height, so its ends stay full
        // semicircles; the clip below cuts it to the real fill. E.g. height 20, fill 5 gives rect
        // right 21 but clip right 6.
        val progressRectRight = max(progressWidth, mHeight) + mInnerPadding
        mProgressRect[mInnerPadding, mInnerPadding, progressRectRight] = progressBottom + mInnerPadding
        // save/restore limits the clip to the progress bar so super.onDraw can draw text across
        // the whole view.
        canvas.save()
        mClipRect[mInnerPadding, mInnerPadding, progressRight] = progressBottom + mInnerPadding
        canvas.clipRect(mClipRect)
        canvas.drawRoundRect(mProgressRect, mRadius, mRadius, mProgressPaint)
        canvas.restore()
        // Called last so the text draws over the bar.
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        mWidth = (right - left).toFloat()
        mHeight = (bottom - top).toFloat()
        // Half the height makes the track ends fully round; the same radius is reused for the
        // shorter inner bar.
        mRadius = mHeight / 2
    }

    /**
     * set progress, range: [0, 1]
     *
     * @param progress progress, range: [0, 1]
     */
    fun setProgress(progress: Float) {
        // Only the upper bound is clamped; 1.5 becomes 1.
        mProgress = min(progress, 1f)
        invalidate()
    }
}
