/*
 * Parcelable bundle of optional gradient colors, border settings and text color for drawing a
 * category item; each field is null until given. Builder setters store one value each and return
 * the builder, and build passes all five to the constructor in declaration order.
 * createDefaultStyle fills colors from the context's styled attributes.
 */
package com.yahoo.mobile.client.android.monocle.uimodel

import android.content.Context
import android.os.Parcelable

import androidx.annotation.ColorInt

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.R

import kotlinx.parcelize.Parcelize

/**
 * Extra settings for customizing category item style.
 */
@Parcelize
data class MNCCustomCategoryStyle(
    val gradientColorStart: Int? = null,
    val gradientColorEnd: Int? = null,
    val borderColor: Int? = null,
    val borderWidthInPx: Int? = null,
    val textColor: Int? = null
) : Parcelable {
    class Builder {
        private var gradientColorStart: Int? = null
        private var gradientColorEnd: Int? = null
        private var borderColor: Int? = null
        private var borderWidthInPx: Int? = null
        private var textColor: Int? = null

        fun setGradientColorStart(@ColorInt color: Int): Builder = apply {
            this.gradientColorStart = color
        }

        fun setGradientColorEnd(@ColorInt color: Int): Builder = apply {
            this.gradientColorEnd = color
        }

        fun setBorderColor(@ColorInt color: Int): Builder = apply {
            this.borderColor = color
        }

        /**
         * The width is stored exactly as given, with no density conversion.
         */
        fun setBorderWidthInPx(width: Int): Builder = apply {
            this.borderWidthInPx = width
        }

        fun setTextColor(@ColorInt color: Int): Builder = apply {
            this.textColor = color
        }

        fun build(): MNCCustomCategoryStyle = MNCCustomCategoryStyle(
            gradientColorStart,
            gradientColorEnd,
            borderColor,
            borderWidthInPx,
            textColor
        )
    }

    companion object {
        @JvmStatic
        fun createDefaultStyle(context: Context) = getStyledAttrs(context).let {
            val color = it.getColor(R.attr.ymncPrimaryButtonBgActive)
            // Start and end both take the active primary button background color, giving a uniform
            // fill, while text takes the active primary button text color.
            MNCCustomCategoryStyle(
                color, color,
                // no border by default
                null,
                null,
                it.getColor(R.attr.ymncPrimaryButtonTextActive)
            )
        }
    }

    /**
     * Zero tells the parcel that no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }
}
