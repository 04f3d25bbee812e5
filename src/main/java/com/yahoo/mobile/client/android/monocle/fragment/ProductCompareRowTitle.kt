/*
 * Label data for a comparison row, with a mutable selected flag that defaults to false.
 */
package com.yahoo.mobile.client.android.monocle.fragment

internal data class ProductCompareRowTitle(
    val rowTitle: String,
    var selected: Boolean = false
)
