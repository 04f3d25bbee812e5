/*
 * Data for a section heading of the comparison table, holding only its title text.
 */
package com.yahoo.mobile.client.android.monocle.fragment

internal data class ProductCompareSection(
    val sectionTitle: String
)
