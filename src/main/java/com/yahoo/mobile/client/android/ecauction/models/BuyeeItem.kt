/*
 * Holds one item's URL, two titles, image, two prices, end time and bid fields, all nullable and
 * defaulting to null so partial data still builds.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

@Keep
data class BuyeeItem(
        val buyeeUrl: String? = null,
        val title: String? = null,
        val titleJp: String? = null,
        val image: String? = null,
        val currentPrice: Int? = null,
        val currentPriceJp: Int? = null,
        val endTime: String? = null,
        val endTimestamp: Int? = null,
        val bidOrBuy: Int? = null,
        val bids: String? = null
)
