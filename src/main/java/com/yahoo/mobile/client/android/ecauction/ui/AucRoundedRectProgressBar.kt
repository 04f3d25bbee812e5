/*
 * Draws a capsule-shaped progress bar behind a TextView's own text: a solid rounded background,
 * then a gradient fill inset by 1dp, then the text. onLayout records width, height and corner
 * radius, which onDraw reads, so frames drawn before the first layout use zero sizes. setProgress
 * stores a capped fraction and requests a redraw. The gradient shader is built once at unit size
 * and rescaled on every draw to match the current fill.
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

/**
 * Every constructor calls init, which creates all lateinit paints, rects and the shader before any
 * draw can read them.
 */
class AucRoundedRectProgressBar : AppCompatTextView {

    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr)
    }

    private lateinit var mBackgroundRect: RectF
    private lateinit var mBackgroundPaint: Paint
    private lateinit var mProgressRect: RectF
    private lateinit var mClipRect: RectF
    private lateinit var mProgressPaint: Paint
    private lateinit var mMatrix: Matrix
    private lateinit var mShader: Shader

    private var mWidth = 0f
    private var mHeight = 0f
    private var mInnerPadding = 0f
    private var mRadius = 0f
    private var mProgress = 0f

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.AucRoundedRectProgressBar, defStyle, 0)
        val backgroundColor = ta.getColor(R.styleable.AucRoundedRectProgressBar_auc_backgroundColor, Color.BLACK)
        val progressColorStart = ta.getColor(R.styleable.AucRoundedRectProgressBar_auc_progressColorStart, Color.WHITE)
        val progressColorEnd = ta.getColor(R.styleable.AucRoundedRectProgressBar_auc_progressColorEnd, Color.WHITE)
        val progress = ta.getFloat(R.styleable.AucRoundedRectProgressBar_auc_progress, 0f)
        ta.recycle()
        // mInnerPadding is the gap between the background edge and the progress fill on all four
        // sides. The text also gets 2dp of vertical padding.
        mInnerPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, context.resources.displayMetrics)
        val verticalPadding =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, context.getResources().getDisplayMetrics())
                .toInt()
        setPadding(0, verticalPadding, 0, verticalPadding)

        // background
        mBackgroundRect = RectF()
        mBackgroundPaint = Paint()
        mBackgroundPaint.setAntiAlias(true)
        mBackgroundPaint.setColor(backgroundColor)

        // progress
        mProgressRect = RectF()
        mClipRect = RectF()
        mProgressPaint = Paint()
        mProgressPaint.setAntiAlias(true)
        // The gradient runs over x from 0 to 1 only. onDraw scales it with a local matrix, so the
        // end colour lands at the current fill edge, not at the far end of the bar.
        mShader =
            LinearGradient(0f, 0f, 1f, 0f, progressColorStart, progressColorEnd, Shader.TileMode.CLAMP)
        mProgressPaint.setShader(mShader)
        mMatrix = Matrix()

        // set progress
        setProgress(progress)
    }

    override fun onDraw(canvas: Canvas) {
        // draw background
        mBackgroundRect[0f, 0f, mWidth] = mHeight
        canvas.drawRoundRect(mBackgroundRect, mRadius, mRadius, mBackgroundPaint)
        // progress
        val progressWidth = (mWidth - (mInnerPadding + mInnerPadding)) * mProgress
        val progressHeight = mHeight - (mInnerPadding + mInnerPadding)
        mMatrix.setScale(progressWidth, progressHeight)
        mShader.setLocalMatrix(mMatrix)
        // The drawn rect is at least mHeight wide, so small fills still have full rounded ends.
        // The clip below trims it to the real width. At progress 0.05 with the sizes above:
        // progressWidth is 9.9, the rect right edge is 1 + 20 = 21, and the clip right edge is
        // 10.9.
        val progressRectWidth = mInnerPadding + max(progressWidth, mHeight)
        val progressRectHeight = mInnerPadding + progressHeight
        mProgressRect[mInnerPadding, mInnerPadding, progressRectWidth] = progressRectHeight
        // Saving and restoring limits the clip to the fill, so the text drawn by super.onDraw is
        // not cut off.
        canvas.save()
        mClipRect[mInnerPadding, mInnerPadding, progressWidth + mInnerPadding] = progressRectHeight
        canvas.clipRect(mClipRect)
        canvas.drawRoundRect(mProgressRect, mRadius, mRadius, mProgressPaint)
        canvas.restore()

        // text
        super.onDraw(canvas)
    }

    /**
     * A radius of half the height makes both ends of the background fully round.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        mWidth = (right - left).toFloat()
        mHeight = (bottom - top).toFloat()
        mRadius = mHeight / 2f
    }

    /**
     * Values above 1 are capped, so 1.3 draws a full bar. invalidate triggers onDraw with the new
     * fraction.
     */
    fun setProgress(progress: Float) {
        mProgress = min(progress, 1f)
        invalidate()
    }
}
