/*
 * Holds a rating cell's average value and a mutable selected flag.
 */
package com.yahoo.mobile.client.android.monocle.fragment

internal data class ProductCompareRowItemRating(
    val ratingAvg: Float,
    var selected: Boolean = false
)
