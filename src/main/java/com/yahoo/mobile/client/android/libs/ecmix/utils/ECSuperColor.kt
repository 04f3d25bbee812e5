/*
 * Wraps an optional color string and converts it to an Android color int or a Compose Color,
 * falling back to a given default when parsing fails.
 */
package com.yahoo.mobile.client.android.libs.ecmix.utils

import androidx.annotation.ColorInt
import androidx.compose.ui.graphics.Color

@JvmInline
value class ECSuperColor(val value: String?) {

    @ColorInt
    fun toColor(@ColorInt defaultColor: Int): Int {
        return toColorOrNull() ?: defaultColor
    }

    fun toColor(defaultColor: Color): Color {
        return toColorOrNull()?.let { Color(it) } ?: defaultColor
    }

    /**
     * Null or empty gives null. A missing '#' is added, so "ff0000" parses as "#ff0000". Strings
     * that parseColor rejects give null.
     */
    @ColorInt
    fun toColorOrNull(): Int? {
        return value?.takeIf {
            it.isNotEmpty()
        }?.let {
            runCatching {
                android.graphics.Color.parseColor(withHash(it))
            }.getOrNull()
        }
    }

    private fun withHash(value: String) = if (!value.startsWith("#")) "#$value" else value
}
