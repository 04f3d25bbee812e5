/*
 * Parses color strings through ECSuperColor and falls back to a given color int or to a color
 * resource resolved with the context.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.content.Context

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperColor

class ShpColorParser {
    @ColorInt
    fun parseColorSafely(
        colorString: String?,
        @ColorInt defaultColor: Int
    ): Int {
        return ECSuperColor(colorString).toColor(defaultColor)
    }

    @ColorInt
    fun parseColorSafely(
        colorString: String?,
        context: Context,
        @ColorRes defaultColorRes: Int
    ): Int {
        // The resource is resolved before parsing, even when the string parses.
        return parseColorSafely(colorString, ContextCompat.getColor(context, defaultColorRes))
    }

    companion object {
        /**
         * Each access builds a new parser; nothing is cached.
         */
        val instance: ShpColorParser
            get() = ShpColorParser()
    }
}
