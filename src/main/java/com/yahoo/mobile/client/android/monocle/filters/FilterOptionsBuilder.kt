/*
 * Collects option configs in call order, resolving each display name from its string resource as
 * soon as option is called.
 */
package com.yahoo.mobile.client.android.monocle.filters

import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class FilterOptionsBuilder internal constructor() {
    private val options = mutableListOf<FilterOptionConfig>()
    fun option(@StringRes nameResId: Int, @IdRes id: Int): FilterOptionsBuilder {
        options.add(
            FilterOptionConfig(
                string(nameResId),
                id
            )
        )
        return this
    }

    /**
     * Hands back the builder's own list, not a copy.
     */
    fun build(): List<FilterOptionConfig> = options
}
