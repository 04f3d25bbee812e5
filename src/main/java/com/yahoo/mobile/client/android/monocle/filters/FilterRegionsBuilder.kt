/*
 * Maps each region's localized name to the area list built by its nested builder, in declaration
 * order.
 */
package com.yahoo.mobile.client.android.monocle.filters

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class FilterRegionsBuilder internal constructor() {
    private val regionAreas = LinkedHashMap<String, List<String>>()

    fun region(nameResId: Int, initDistricts: FilterAreasBuilder.() -> Unit) {
        val builder = FilterAreasBuilder().apply(initDistricts)
        val areas = builder.build()
        // A repeated region name replaces the earlier areas but keeps its first position.
        regionAreas[string(nameResId)] = areas
    }

    fun build() = regionAreas
}
