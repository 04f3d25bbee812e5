/*
 * Draws a filled circle behind an inflated stamp layout that holds an icon and a text. The XML
 * attributes are read once in init into fields and into the paint. onFinishInflate then pushes the
 * icon, text, colour and size into the child views, and setText changes the text afterwards.
 * onDraw paints the circle before the superclass draws, so the children appear on top of it.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucCircleStampBinding
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getSp

class AucCircleStamp @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    companion object {
        private val DEFAULT_BACKGROUND_COLOR = R.color.auc_dark_mask
        private const val DEFAULT_TEXT_COLOR = android.R.color.white
    }

    private val binding: AucCircleStampBinding
    private val paint = Paint()
    private var iconDrawable: Drawable? = null
    internal var text: String? = null

    @ColorInt
    private var textColor = 0
    private var textSize = 0f

    init {
        binding = AucCircleStampBinding.inflate(LayoutInflater.from(context), this)
        // ViewGroups skip onDraw by default; without this the circle would never be painted.
        setWillNotDraw(false)
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        setClipChildren(true)
        context.obtainStyledAttributes(attrs, R.styleable.AucCircleStamp, defStyleAttr, 0)
            .apply {
                val circleBackgroundColor = getColor(
                    R.styleable.AucCircleStamp_auc_circleBackgroundColor,
                    ContextCompat.getColor(getContext(), DEFAULT_BACKGROUND_COLOR)
                )
                iconDrawable = getDrawable(R.styleable.AucCircleStamp_android_icon)
                text = getString(R.styleable.AucCircleStamp_android_text)
                textColor = getColor(
                    R.styleable.AucCircleStamp_android_textColor,
                    ContextCompat.getColor(getContext(), DEFAULT_TEXT_COLOR)
                )
                // getDimension returns pixels, which is why onFinishInflate sets the size with
                // COMPLEX_UNIT_PX; the fallback is 12 sp as converted by getSp.
                textSize = getDimension(R.styleable.AucCircleStamp_android_textSize, getSp(12))
                recycle()
                paint.setAntiAlias(true)
                paint.setColor(circleBackgroundColor)
            }
    }

    override fun onDraw(canvas: Canvas) {
        val halfWidth: Int = measuredWidth / 2
        val halfHeight: Int = measuredHeight / 2
        // The radius is the smaller half-side, so the circle fits inside the view: 80 by 60 px
        // gives a radius of 30, centred at (40, 30).
        val radius = if (halfWidth < halfHeight) halfWidth else halfHeight
        canvas.drawCircle(
            halfWidth.toFloat(), halfHeight.toFloat(), radius.toFloat(), paint
        )
        super.onDraw(canvas)
    }

    /**
     * Runs only after XML inflation, so the values read in init reach the icon and text views in
     * that case; GONE frees the icon's space when no icon was given.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        binding.ivIcon.apply {
            setImageDrawable(iconDrawable)
            setVisibility(if (iconDrawable != null) VISIBLE else GONE)
        }
        binding.tvText.apply {
            setText(this@AucCircleStamp.text)
            setTextColor(textColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, this@AucCircleStamp.textSize)
        }
    }

    /**
     * Keeps the field in step with the view so both hold the same text.
     */
    fun setText(text: String?) {
        this.text = text
        binding.tvText.setText(text)
    }
}
