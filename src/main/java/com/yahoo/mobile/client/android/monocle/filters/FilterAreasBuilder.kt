/*
 * Collects area names in call order, resolving each from its string resource at the area call.
 */
package com.yahoo.mobile.client.android.monocle.filters

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class FilterAreasBuilder {

    private val areas = arrayListOf<String>()

    fun area(@StringRes nameResId: Int) {
        areas.add(string(nameResId))
    }

    /**
     * Returns the live list, so later area calls also appear in an earlier result.
     */
    fun build(): List<String> {
        return areas
    }
}
