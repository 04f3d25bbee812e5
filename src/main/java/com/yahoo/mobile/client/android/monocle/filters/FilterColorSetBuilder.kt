package com.yahoo.mobile.client.android.monocle.filters

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class FilterColorSetBuilder {
    /**
     * Insertion order is kept. Keys are resolved display names, so a repeated name replaces the
     * earlier config but keeps its first position.
     */
    private val colorSet = LinkedHashMap<String, FilterColorConfig>()

    // The receiver is the string resource id of the color's display name.
    fun color(nameResId: Int, init: FilterColorBuilder.() -> Unit) {
        val displayName = string(nameResId)
        colorSet.put(displayName, FilterColorBuilder(displayName).apply(init).build())
    }

    fun build(): Map<String, FilterColorConfig> {
        // Returns the live map, not a copy.
        return colorSet
    }
}
