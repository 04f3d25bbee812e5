/*
 * Mutable holder for one color entry; build copies its current values, so bgResId stays 0 and
 * strokeColor null unless set.
 */
package com.yahoo.mobile.client.android.monocle.filters

import androidx.annotation.ColorInt

class FilterColorBuilder(private val displayName: String) {
    var bgResId: Int = 0

    @ColorInt
    var strokeColor: Int? = null

    fun build(): FilterColorConfig {
        return FilterColorConfig(displayName, bgResId, strokeColor)
    }
}
