/*
 * Holds a tag's visual settings, fills them from a style resource, and turns them into a Tag.Spec.
 * readStyledAttributes overwrites every field from the given style. It throws if shape, size or
 * text color is missing or a code is unknown. toSpec builds the spec from whatever values the
 * fields hold, so it reflects the last read or assignment. Optional fill, stroke and icon stay
 * null when absent and are then left off the spec.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui.tag

import android.content.Context

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.core.content.res.getColorOrThrow
import androidx.core.content.res.getIntOrThrow
import androidx.core.content.res.getResourceIdOrThrow
import androidx.core.content.res.getStringOrThrow

import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.mango.Tag

/**
 * Class defining the styles of a tag.
 */
class TagStyle {
    var text: CharSequence = ""
    var textColor: Int = 0
    var size: Tag.TagSize = Tag.TagSize.SIZE_SMALL
    var shape: Tag.TagStyle = Tag.TagStyle.STYLE_FILLED
    @ColorInt var filledColor: Int? = null
    @ColorInt var strokeColor: Int? = null
    @DrawableRes var icon: Int? = null

    /**
     * Reads styles from [styleId]. [android.content.res.TypedArray] will be created within this
     * method. Note [TagStyle] will be reset when called.
     */
    fun readStyledAttributes(context: Context, @StyleRes styleId: Int) {
        // The TypedArray is recycled at the end of this apply block, so every attribute read must
        // come before that recycle call.
        context.obtainStyledAttributes(styleId, R.styleable.TagStyle).apply {
            // Integer codes map 0 to hollow, 1 to filled and 2 to border, so a value of 2 gives
            // STYLE_BORDER. Any other value throws through error.
            shape =
                when (val shapeAttr = getIntOrThrow(R.styleable.TagStyle_mangoTagStyle)) {
                    0 -> Tag.TagStyle.STYLE_HOLLOW
                    1 -> Tag.TagStyle.STYLE_FILLED
                    2 -> Tag.TagStyle.STYLE_BORDER
                    else -> error("Unsupported TagStyle value: $shapeAttr")
                }

            // Only 0 (small) and 1 (large) are accepted.
            size =
                when (val sizeAttr = getIntOrThrow(R.styleable.TagStyle_mangoTagSize)) {
                    0 -> Tag.TagSize.SIZE_SMALL
                    1 -> Tag.TagSize.SIZE_LARGE
                    else -> error("Unsupported TagSize value: $sizeAttr")
                }
            textColor = getColorOrThrow(R.styleable.TagStyle_android_textColor)
            // The hasValue checks keep absent optional attributes null instead of letting
            // getColorOrThrow throw.
            filledColor =
                if (hasValue(R.styleable.TagStyle_android_fillColor)) {
                    getColorOrThrow(R.styleable.TagStyle_android_fillColor)
                } else {
                    null
                }
            strokeColor =
                if (hasValue(R.styleable.TagStyle_android_strokeColor)) {
                    getColorOrThrow(R.styleable.TagStyle_android_strokeColor)
                } else {
                    null
                }
            icon =
                if (hasValue(R.styleable.TagStyle_android_icon)) {
                    getResourceIdOrThrow(R.styleable.TagStyle_android_icon)
                } else {
                    null
                }
            // Missing text resets to empty rather than keeping earlier text.
            text =
                if (hasValue(R.styleable.TagStyle_android_text)) {
                    getStringOrThrow(R.styleable.TagStyle_android_text)
                } else {
                    ""
                }
            recycle()
        }
    }

    fun toSpec(context: Context): Tag.Spec =
        Tag.SpecBuilder(context)
            .setStyle(shape)
            .setSize(size)
            .setText(text.toString())
            .setTextColor(textColor)
            .apply {
                // Inside apply the receiver is the builder, so this@TagStyle is needed to reach
                // the fields. A null field means its setter is not called.
                this@TagStyle.filledColor?.let { setFilledColor(it) }
                this@TagStyle.strokeColor?.let { setBorderColor(it) }
                this@TagStyle.icon?.let { setTagDrawableId(it) }
            }
            .build()
}
