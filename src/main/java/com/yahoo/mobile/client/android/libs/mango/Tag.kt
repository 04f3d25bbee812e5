package com.yahoo.mobile.client.android.libs.mango

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.libs.mango.core.R

/**
 * A small single-line label drawn as a rounded box: filled, hollow (outline in the text color) or
 * bordered (filled with an outline). Its look comes from a [Spec], made by [SpecBuilder].
 */
class Tag @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * The value is the number the mangoTagStyle attribute and tag specs use for the style.
     */
    enum class TagStyle(val value: Int) {
        STYLE_HOLLOW(0),
        STYLE_FILLED(1),
        STYLE_BORDER(2);

        companion object {
            /** Unknown values fall back to filled. */
            @JvmStatic
            fun fromValue(value: Int): TagStyle = values().firstOrNull { it.value == value } ?: STYLE_FILLED
        }
    }

    enum class TagSize(val value: Int) {
        SIZE_SMALL(0),
        SIZE_LARGE(1)
    }

    /**
     * The look of a tag; only its text can change after it is built.
     */
    class Spec(
        text: CharSequence?,
        @ColorInt val textColor: Int,
        @ColorInt val filledColor: Int,
        @ColorInt val borderColor: Int,
        val style: TagStyle,
        val size: TagSize,
        @DrawableRes val tagDrawableId: Int
    ) {
        var text: CharSequence? = text
            private set

        /** Takes effect when the spec is next set on a tag. */
        fun setText(text: CharSequence?) {
            this.text = text
        }
    }

    /**
     * Defaults: an empty filled small tag in the default color with white text and no icon.
     */
    class SpecBuilder(private val context: Context) {
        private var text: CharSequence? = null
        private var textColor: Int = Color.WHITE
        private var filledColor: Int = ContextCompat.getColor(context, R.color.mango_tag_default_color)
        private var borderColor: Int? = null
        private var style: TagStyle = TagStyle.STYLE_FILLED
        private var size: TagSize = TagSize.SIZE_SMALL
        private var tagDrawableId: Int = 0

        fun setText(text: CharSequence?) = apply { this.text = text }

        fun setText(@StringRes textRes: Int) = apply { this.text = context.getString(textRes) }

        fun setTextColor(@ColorInt color: Int) = apply { this.textColor = color }

        fun setFilledColor(@ColorInt color: Int) = apply { this.filledColor = color }

        /** Without a border color, the outline takes the text color. */
        fun setBorderColor(@ColorInt color: Int) = apply { this.borderColor = color }

        fun setStyle(style: TagStyle) = apply { this.style = style }

        fun setStyle(style: Int) = apply { this.style = TagStyle.fromValue(style) }

        fun setSize(size: TagSize) = apply { this.size = size }

        fun setTagDrawableId(@DrawableRes drawableId: Int) = apply { this.tagDrawableId = drawableId }

        fun build(): Spec = Spec(text, textColor, filledColor, borderColor ?: textColor, style, size, tagDrawableId)
    }

    var spec: Spec? = null
        set(value) {
            field = value
            value?.let { render(it) }
        }

    /** Same as setting [spec]. */
    @JvmName("applySpec")
    fun setSpec(spec: Spec?) {
        this.spec = spec
    }

    init {
        gravity = Gravity.CENTER
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        includeFontPadding = false
    }

    private fun render(spec: Spec) {
        val res = resources
        val large = spec.size == TagSize.SIZE_LARGE
        text = spec.text
        setTextColor(spec.textColor)
        setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            res.getDimension(if (large) R.dimen.mango_tag_large_text_size else R.dimen.mango_tag_small_text_size)
        )
        minHeight = res.getDimensionPixelSize(if (large) R.dimen.mango_tag_large_height else R.dimen.mango_tag_small_height)
        val padding = res.getDimensionPixelSize(R.dimen.mango_tag_padding)
        setPadding(padding, 0, padding, 0)
        val strokeWidth = res.getDimensionPixelSize(R.dimen.mango_tag_stroke_width)
        background = GradientDrawable().apply {
            cornerRadius = res.getDimension(R.dimen.mango_tag_radius)
            when (spec.style) {
                TagStyle.STYLE_FILLED -> setColor(spec.filledColor)
                TagStyle.STYLE_HOLLOW -> {
                    setColor(Color.TRANSPARENT)
                    setStroke(strokeWidth, spec.borderColor)
                }
                TagStyle.STYLE_BORDER -> {
                    setColor(spec.filledColor)
                    setStroke(strokeWidth, spec.borderColor)
                }
            }
        }
        setCompoundDrawablesRelativeWithIntrinsicBounds(spec.tagDrawableId, 0, 0, 0)
        compoundDrawablePadding = if (spec.tagDrawableId != 0) padding else 0
    }
}
