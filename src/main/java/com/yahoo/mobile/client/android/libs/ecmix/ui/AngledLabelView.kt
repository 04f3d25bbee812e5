/*
 * Draws a text label along the diagonal of its own bounds: a filled band running from the top-left
 * to the bottom-right, with the text rotated to match. onLayout computes the diagonal angle, the
 * band path and the text anchor whenever the bounds change. onDraw then fills the path with the
 * background color and draws the text rotated about the view center. Colors, text, visibility and
 * an entrance animation come from a Style, read from XML at construction or replaced through
 * setStyle.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils

import androidx.annotation.AnimRes
import androidx.annotation.ColorInt
import androidx.annotation.StyleRes
import androidx.appcompat.widget.AppCompatTextView

import com.yahoo.mobile.client.android.libs.ecmix.base.R

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

class AngledLabelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * Internal configurations.
     */
    private val path = Path()
    /**
     * Baseline anchor for drawText in the rotated frame, x then y; computed in onLayout.
     */
    private val textDrawCenter = FloatArray(2)
    private val rotatePivot = FloatArray(2)
    /**
     * Angle of the view diagonal in radians, from atan2(height, width).
     */
    private var rotatePi = 0.0
    private val customPaint: TextPaint

    private var style: Style

    init {
        // Customize the paint for shapes
        customPaint = paint.apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            textAlign = Paint.Align.CENTER
        }
        style = Style().apply {
            readStyledAttributes(context, attrs)
        }
    }

    /**
     * super.onDraw is not called, so only the band and the rotated text are drawn, never the
     * normal TextView text.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.save()

        // background shape
        customPaint.color = style.tagBackgroundColor
        canvas.drawPath(path, customPaint)

        //draw text
        customPaint.color = style.textColor
        // The path is drawn before rotating because its points already follow the diagonal; only
        // the text needs rotating about the view center.
        canvas.rotate(Math.toDegrees(rotatePi).toFloat(), rotatePivot[0], rotatePivot[1])
        canvas.drawText(text.toString(), textDrawCenter[0], textDrawCenter[1], customPaint)

        canvas.restore()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        if (changed) {
            rotatePi = atan2(height.toDouble(), width.toDouble())
            rotatePivot[0] = 0.5f * width
            rotatePivot[1] = 0.5f * height
            customPaint.fontMetrics.apply fontMetrics@{
                // FontMetrics.top is negative, so abs(top) plus bottom gives the full line height;
                // adding the vertical padding gives the band's thickness.
                val bodyHeightPx = abs(this.top) + this.bottom + paddingTop + paddingBottom
                //update the path, shape of text view
                path.apply {
                    // The band edge runs parallel to the diagonal at that thickness, starting from
                    // the implicit origin and closed by the FILL style. For example, with a
                    // 200x100 view and a 30px body, the angle is about 26.57°, giving the points
                    // (0, -33.5) and (267.1, 100).
                    val paddingTopF = bodyHeightPx / (cos(rotatePi).toFloat())
                    lineTo(0f, -paddingTopF)
                    lineTo(width + (bodyHeightPx) / (sin(rotatePi).toFloat()), height.toFloat())
                    lineTo(width.toFloat(), height.toFloat())

                    // Same example: 30 × cos(53.13°) / sin(53.13°) = 30 × 0.6 / 0.8 = 22.5, so the
                    // text center sits at x 122.5 instead of 100.
                    val offsetX = (bodyHeightPx * (cos(2 * rotatePi) / (sin(2 * rotatePi))).toFloat())
                    //update text drawing center
                    textDrawCenter[0] = rotatePivot[0] + offsetX
                    // Raising the baseline by the descent and the bottom padding places the text
                    // above the diagonal, inside the band, once rotated.
                    textDrawCenter[1] = rotatePivot[1] - this@fontMetrics.bottom - paddingBottom
                }
            }

        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (changedView == this && visibility == View.VISIBLE) {
            // A value of 0 means no animation resource was set.
            if (style.inAnimation != 0) {
                this.startAnimation(AnimationUtils.loadAnimation(context, style.inAnimation))
            }
        }
    }

    fun setStyle(style: Style) {
        this.style = style
        // style is assigned first, so a visibility change triggered below plays the new style's
        // inAnimation.
        text = style.text
        this.visibility = style.visibility
    }

    class Style {

        @ColorInt
        var textColor: Int = Color.BLACK

        @ColorInt
        var tagBackgroundColor: Int = 0

        /**
         * 0 is the same value as View.VISIBLE.
         */
        var visibility: Int = 0

        @AnimRes
        var inAnimation = 0

        var text: CharSequence? = null

        private fun readValues(typedArray: TypedArray) {
            textColor = typedArray.getColor(R.styleable.AngledLabelView_android_textColor, 0)
            tagBackgroundColor = typedArray.getColor(R.styleable.AngledLabelView_tagBackgroundColor, 0)
            inAnimation = typedArray.getResourceId(R.styleable.AngledLabelView_android_inAnimation, 0)
            text = typedArray.getText(R.styleable.AngledLabelView_android_text)
            visibility = getVisibility(typedArray)
        }

        private fun getVisibility(typedArray: TypedArray): Int {
            // Maps the XML enum values 0, 1 and 2 to View constants; a missing attribute defaults
            // to 0 (VISIBLE), and any other value throws.
            return when (val value = typedArray.getInt(R.styleable.AngledLabelView_android_visibility, 0)) {
                0 -> View.VISIBLE
                1 -> View.INVISIBLE
                2 -> View.GONE
                else -> throw IllegalStateException("Unsupported visibility value: $value")
            }
        }

        fun readStyledAttributes(context: Context, attrs: AttributeSet?) {
            // The TypedArray is recycled right after its values are copied into the fields.
            context.obtainStyledAttributes(attrs, R.styleable.AngledLabelView, 0, 0).run {
                readValues(this)
                recycle()
            }
        }

        fun readStyledAttributes(context: Context, @StyleRes styleId: Int) {
            context.obtainStyledAttributes(styleId, R.styleable.AngledLabelView).run {
                readValues(this)
                recycle()
            }
        }
    }
}
