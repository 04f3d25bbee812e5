/*
 * Sort options that carry a string value; toString returns that value, so string templates yield
 * it directly.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.criteria

import com.yahoo.mobile.client.android.monocle.criteria.StringValue

/**
 * FeeBee sort criteria.
 */
internal enum class FeebeeSort(override val value: String) : StringValue {

    PriceAsc("price"),
    PriceDesc("-price"),
    Relevant("relativity");

    override fun toString() = value
}
