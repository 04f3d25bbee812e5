@file:JvmName("FilterConfigRegistryKt")

package com.yahoo.mobile.client.android.monocle.filters

/**
 * Function helper for building filter colors.
 *
 * @param init the chained function for building filter colors
 * @return the [Map] of filter colors
 */
fun filterColors(init: FilterColorSetBuilder.() -> Unit): Map<String, FilterColorConfig> {
    val builder = FilterColorSetBuilder()
    // The receiver lambda runs against a fresh builder, so nothing carries over between calls.
    // build runs only after all of init has finished.
    builder.init()
    return builder.build()
}

/**
 * Function helper for building filter regions
 *
 * @param init the chained function to modify regions
 * @return the [LinkedHashMap] of filter regions
 */
fun filterRegions(init: FilterRegionsBuilder.() -> Unit): LinkedHashMap<String, List<String>> {
    val builder = FilterRegionsBuilder()
    // As in filterColors, each call builds from a new builder.
    builder.init()
    return builder.build()
}

/**
 * Function helper for building filter sections.
 *
 * @param init the chained function for building filter sections.
 * @return the [List] of filter sections.
 */
fun filterSections(init: FilterSectionsBuilder.() -> Unit): List<FilterSectionConfig> {
    val builder = FilterSectionsBuilder()
    // As in filterColors, each call builds from a new builder.
    builder.init()
    return builder.build()
}
