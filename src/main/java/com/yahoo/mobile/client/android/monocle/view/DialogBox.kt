/*
 * A popup that shows a message with a close button over a custom background: a tinted, shadowed
 * rectangle with a small triangle pointing up from its top center. The constructor inflates the
 * layout, gives it that background, installs it as content, clears the window's own background and
 * makes the close button dismiss the popup. setContentText can then change the message at any
 * time. The background drawable rebuilds its triangle and rectangle bounds on each setBounds, and
 * it reports padding that keeps the content below the triangle.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.PopupWindow
import android.widget.TextView

import com.google.android.material.button.MaterialButton
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.inflate
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.monocle.R

/**
 * DialogBox is the PopupWindow that displays a text message with a close button.
 */

class DialogBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : PopupWindow(context, attrs, defStyleAttr, defStyleRes) {

    private val messageView: TextView
    private val closeButton: MaterialButton

    init {
        // Inside this apply block, isOutsideTouchable and contentView resolve to the PopupWindow
        // because a View has no such properties, while background is set on the inflated view.
        val dialogBoxView = R.layout.ymnc_dialogbox.inflate(context).apply {
            background = DialogBoxBackground(context)
            // Setup the dialog box
            isOutsideTouchable = true
            contentView = this
        }
        // A transparent window background keeps any default popup frame from covering the custom
        // triangle and shadow.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        messageView = dialogBoxView.findViewById(R.id.ymnc_dialogbox_content)
        closeButton = dialogBoxView.findViewById(R.id.ymnc_dialogbox_close)
        closeButton.setOnClickListener {
            dismiss()
        }
    }

    fun setContentText(contentText: String) {
        messageView.text = contentText
    }

    class DialogBoxBackground(context: Context) : Drawable() {
        private val context = context
        private val triangleWidth = R.dimen.ymnc_dialogbox_triangle_width.pixelOffset()
        private val triangleHeight = R.dimen.ymnc_dialogbox_triangle_height.pixelOffset()
        private val topShadow =
            R.dimen.ymnc_dialogbox_rectangle_top_shadow.pixelOffset()
        /**
         * Fixed inner spacing of 12dp on the left and right and 8dp on the top and bottom, added
         * to the shadow drawable's own padding.
         */
        private val leftRight = 12.getDpInt()
        private val topBottom = 8.getDpInt()
        private val padding = Rect(leftRight, topBottom, leftRight, topBottom)
        private val backgroundColor =
            context.getStyledAttrs().getColor(R.attr.ymncBackgroundLevel3)
        /**
         * The tint uses the same color as the triangle paint, so the rectangle and the triangle
         * read as one shape.
         */
        private val bgDrawable = R.drawable.ymnc_rectangle_shadow.drawable().apply {
            setTint(backgroundColor)
        }

        /**
         * Stays null until the first setBounds, so draw skips the triangle before then.
         */
        private var trianglePath: Path? = null
        private val paint = Paint().apply {
            isAntiAlias = true
            color = backgroundColor
            style = Paint.Style.FILL
        }

        private val rectangleTopShadow = topShadow.toFloat()

        /**
         * The rectangle is drawn first and the triangle after it, so the triangle sits on top of
         * the rectangle's upper shadow edge.
         */
        override fun draw(canvas: Canvas) {
            bgDrawable.draw(canvas)
            trianglePath?.let { path ->
                canvas.drawPath(path, paint)
            }
        }

        /**
         * Reports OPAQUE in every case, and alpha and color filter requests are ignored.
         */
        override fun getOpacity(): Int {
            return PixelFormat.OPAQUE
        }

        override fun setAlpha(alpha: Int) {}

        override fun setColorFilter(colorFilter: ColorFilter?) {}

        /**
         * Sums the fixed spacing, the shadow drawable's padding and, on the top only, the triangle
         * height; e.g. spacing 24/16 px, triangle height 10 and inner padding 4 give left 28, top
         * 30, right 28, bottom 20.
         */
        override fun getPadding(padding: Rect): Boolean {
            val innerPadding = Rect()
            bgDrawable.getPadding(innerPadding)
            padding.left = this.padding.left + innerPadding.left
            padding.top = this.padding.top + triangleHeight + innerPadding.top
            padding.right = this.padding.right + innerPadding.right
            padding.bottom = this.padding.bottom + innerPadding.bottom
            return true
        }

        /**
         * The apex sits at x = width/2 and y = 0; e.g. bounds 0..200 with a triangle width of 20
         * and a height of 10 give apex (100,0) and a base from (90,10) to (110,10).
         */
        override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
            super.setBounds(left, top, right, bottom)
            val triangleX = (right - left) / 2
            trianglePath = Path().apply {
                moveTo(triangleX.toFloat(), 0f)
                lineTo((triangleX - triangleWidth / 2).toFloat(), triangleHeight.toFloat())
                lineTo((triangleX + triangleWidth / 2).toFloat(), triangleHeight.toFloat())
                lineTo(triangleX.toFloat(), 0f)
            }

            val rectLeft = left
            val rectTop = top + triangleHeight
            val rectRight = right
            val rectBottom = bottom
            // The rectangle starts below the triangle, raised by the top shadow; e.g. top 0,
            // triangle height 10 and shadow 3 give a rectangle top of 7.
            bgDrawable.setBounds(rectLeft, (rectTop - rectangleTopShadow).toInt(), rectRight, rectBottom)
        }
    }
}
