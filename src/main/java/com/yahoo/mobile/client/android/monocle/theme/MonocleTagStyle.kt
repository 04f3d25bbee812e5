/*
 * Reads one tag's look from a given style resource: its shape code, its text colour, an optional
 * fill colour and icon, and its label, recycling the typed array afterwards.
 */
package com.yahoo.mobile.client.android.monocle.theme

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.core.content.res.getColorOrThrow
import androidx.core.content.res.getIntOrThrow
import androidx.core.content.res.getResourceIdOrThrow
import androidx.core.content.res.getStringOrThrow
import com.yahoo.mobile.client.android.libs.mango.Tag
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.R

class MonocleTagStyle(
    context: Context,
    @StyleRes styleId: Int
) {
    val shape: Int
    @ColorInt val textColor: Int
    @ColorInt val filledColor: Int?
    @DrawableRes val icon: Int?
    val text: String

    init {
        val styledAttrs = context.getStyledAttrs()
        val typedArray =
            styledAttrs.getAttributes(styleId, R.styleable.MonocleTagStyle)

        try {
            // The attribute is mapped to the Tag library's own codes: 1 gives STYLE_FILLED's
            // value, and any other int, such as 0 or 2, gives STYLE_HOLLOW's value.
            shape = typedArray.getIntOrThrow(R.styleable.MonocleTagStyle_ymncTagShape).let {
                if (it == 1) Tag.TagStyle.STYLE_FILLED.value
                else Tag.TagStyle.STYLE_HOLLOW.value
            }
            // Text colour is required; getColorOrThrow throws when the style does not set it.
            textColor = typedArray.getColorOrThrow(R.styleable.MonocleTagStyle_android_textColor)
            // Fill colour, icon and text are optional: hasValue is checked first, giving null for
            // the first two and an empty string for the text.
            filledColor =
                if (typedArray.hasValue(R.styleable.MonocleTagStyle_ymncTagFilledColor)) {
                    typedArray.getColorOrThrow(R.styleable.MonocleTagStyle_ymncTagFilledColor)
                } else null
            icon =
                if (typedArray.hasValue(R.styleable.MonocleTagStyle_ymncTagIcon)) {
                    typedArray.getResourceIdOrThrow(R.styleable.MonocleTagStyle_ymncTagIcon)
                } else null
            text = if (typedArray.hasValue(R.styleable.MonocleTagStyle_android_text)) {
                typedArray.getStringOrThrow(R.styleable.MonocleTagStyle_android_text)
            } else ""
        } finally {
            typedArray.recycle()
        }
    }
}
