package com.yahoo.mobile.client.android.monocle.model.uther

/**
 * Discount of a campaign: a fixed amount or a percentage, both as strings.
 */
data class UtherDiscountRule(
    val type: String? = null,
    val fixed: String? = null,
    val percentage: String? = null,
)
