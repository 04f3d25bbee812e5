/*
 * Display-ready price text for one card: one required main price, the rest optional.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

data class ProductPricePresentSpec(
    val price1: String,
    val priceHint: String? = null,
    val price2: String? = null,
    val strikePrice2: Boolean = false,
    val discountTagSpec: TagSpec? = null
)
