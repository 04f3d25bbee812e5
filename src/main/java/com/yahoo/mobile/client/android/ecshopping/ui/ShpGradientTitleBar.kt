/*
 * Lays out children like a ConstraintLayout over a left-to-right gradient background, clips itself
 * to a shape with rounded top corners, and paints a solid slanted mask over the area right of a
 * child marked as mask anchor. Attributes are read once at construction; onLayout rebuilds both
 * the clip path and the mask path from the current size and anchor position. draw clips
 * everything, children included, to the clip path, and onDraw paints the mask over the background
 * before children are drawn on top. Custom LayoutParams carry the anchor flag, and the
 * layout-params overrides make every child use that type so addView can find anchors.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import com.yahoo.mobile.client.android.ecshopping.core.R

open class ShpGradientTitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * The anchor flag can only come from the XML attribute or from copying another instance of
     * this class; the remaining constructors leave it false.
     */
    class LayoutParams : ConstraintLayout.LayoutParams {
        var isMaskAnchor = false
            private set

        constructor(source: LayoutParams) : super(source) {
            isMaskAnchor = source.isMaskAnchor
        }

        constructor(c: Context, attrs: AttributeSet?) : super(c, attrs) {
            val array = c.obtainStyledAttributes(attrs, R.styleable.GradientTitleBar)
            isMaskAnchor = array.getBoolean(R.styleable.GradientTitleBar_maskAnchor, false)
            array.recycle()
        }

        /**
         * Static type here is the base class, so a flagged instance passed through
         * generateLayoutParams(p) loses its flag.
         */
        constructor(source: ViewGroup.LayoutParams?) : super(source)

        constructor(width: Int, height: Int) : super(width, height)
    }

    /**
     * Last child added with a flagged LayoutParams; this class never clears it when the child is
     * removed.
     */
    private var dividerView: View? = null
    private var paint = Paint()
    private var path = Path()
    private var maskPath = Path()

    private var radiusRect = RectF()
    private var topRadius = 0f
    /**
     * Height is divided by this to get how far left the mask's bottom edge reaches beyond its top
     * edge.
     */
    private var maskSlope = 0
    /**
     * Pixels the mask starts to the left of the anchor's left margin.
     */
    private var maskExtraSpace = 0

    init {
        context.obtainStyledAttributes(attrs, R.styleable.GradientTitleBar, defStyleAttr, 0).apply {
            topRadius = getDimension(R.styleable.GradientTitleBar_topRadius, 0f)
            val startColor = getColor(R.styleable.GradientTitleBar_startColor, Color.BLACK)
            val endColor = getColor(R.styleable.GradientTitleBar_endColor, Color.WHITE)
            val maskColor = getColor(R.styleable.GradientTitleBar_maskColor, Color.DKGRAY)
            // Absolute value keeps the slant leaning the same way whatever sign the attribute has.
            maskSlope = Math.abs(getInt(R.styleable.GradientTitleBar_maskSlope, 0))
            maskExtraSpace = getDimensionPixelOffset(R.styleable.GradientTitleBar_maskExtraSpace, 0)
            recycle()

            background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(startColor, endColor))
            paint = Paint().apply {
                color = maskColor
            }

            path = Path()
            maskPath = Path()

            radiusRect = RectF()
        }
    }

    /**
     * A later flagged child replaces an earlier one as the recorded anchor.
     */
    private fun relocationChild(child: View, params: ViewGroup.LayoutParams) {
        if (params !is LayoutParams) {
            return
        }

        if (params.isMaskAnchor) {
            dividerView = child
        }
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)

        relocationChild(child, params)
    }

    /**
     * Params failing this check are replaced through generateLayoutParams(p) when the child is
     * added.
     */
    override fun checkLayoutParams(p: ViewGroup.LayoutParams) = p is LayoutParams

    /**
     * Clipping before super.draw limits background, mask and children to the rounded-top outline.
     */
    override fun draw(canvas: Canvas) {
        canvas.clipPath(path)
        super.draw(canvas)
    }

    @SuppressLint("WrongCall")
    override fun onDraw(canvas: Canvas) {
        // Mask is painted after the background but before children, which dispatchDraw renders on
        // top of it.
        super.onDraw(canvas)

        canvas.drawPath(maskPath, paint)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Both paths are rebuilt from scratch on every layout so a size change leaves no stale
        // segments.
        path.reset()
        maskPath.reset()
        // Clip outline with rounded top corners
        radiusRect.set(0f, 0f, topRadius * 2f, topRadius * 2f)
        // Example with width 300, height 100, topRadius 10: arc from (0,10) to (10,0), line and
        // arc to (300,10), down to (300,100), left to (0,100), up to (0,10).
        path.arcTo(radiusRect, 180f, 90f)
        radiusRect.set(width - topRadius * 2f, 0f, width.toFloat(), topRadius * 2f)
        path.arcTo(radiusRect, 270f, 90f)
        path.rLineTo(0f, height - topRadius)
        path.rLineTo(-width.toFloat(), 0f)
        path.rLineTo(0f, -(height - topRadius))

        // Without a recorded anchor the mask path stays empty and nothing is painted.
        var maskAnchorView = dividerView ?: return
        // A hidden recorded anchor is replaced by the last visible flagged child; if none is
        // visible the mask stays empty.
        if (maskAnchorView.visibility != View.VISIBLE) {
            for (i in 0 until childCount) {
                getChildAt(i).let {
                    if (View.VISIBLE == it.visibility && it.layoutParams is LayoutParams && (getChildAt(i).layoutParams as LayoutParams).isMaskAnchor) {
                        maskAnchorView = it
                    }
                }
            }
        }
        maskAnchorView.let { anchorView ->
            if (View.VISIBLE == anchorView.visibility) {
                (anchorView.layoutParams as LayoutParams).let { params ->
                    anchorView.left.also { left ->
                        // Slanted mask from the anchor's left edge to the right side
                        (if (0 != maskSlope) height / maskSlope else maskSlope).also { offset ->
                            maskPath.moveTo((left - params.marginStart - maskExtraSpace).toFloat(), 0f)
                            // Example with height 100, slope 4, anchor left 120, marginStart 8,
                            // extra 4: integer offset 25 gives polygon (108,0), (300,0),
                            // (300,100), (83,100); slope 0 gives offset 0 and a vertical left
                            // edge.
                            maskPath.lineTo(width.toFloat(), 0f)
                            maskPath.rLineTo(0f, height.toFloat())
                            maskPath.lineTo((left - params.marginStart - maskExtraSpace - offset).toFloat(), height.toFloat())
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the paint changes, so a redraw is enough and no relayout is requested.
     */
    fun setMaskColor(@ColorInt maskColor: Int) {
        paint.color = maskColor
        invalidate()
    }

    override fun generateDefaultLayoutParams() = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    override fun generateLayoutParams(attrs: AttributeSet) = LayoutParams(context, attrs)

    override fun generateLayoutParams(p: ViewGroup.LayoutParams): ViewGroup.LayoutParams = LayoutParams(p)
}
