/*
 * Holds one spec cell: plain text, optional styled text, a line limit that defaults to an integer
 * resource, and a mutable selected flag.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import android.text.SpannableStringBuilder

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.integer
import com.yahoo.mobile.client.android.monocle.R

internal data class ProductCompareRowItem(
    val itemText: String,
    val spannedItemText: SpannableStringBuilder? = null,
    val maxLines: Int = integer(R.integer.ymnc_product_compare_spec_max_lines),
    var selected: Boolean = false
)
