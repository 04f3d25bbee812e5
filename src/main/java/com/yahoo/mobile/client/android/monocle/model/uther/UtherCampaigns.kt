/*
 * Holds one campaign record parsed by Gson, mapping snake_case JSON keys onto the redemption
 * window timestamps and the discount rule.
 */
package com.yahoo.mobile.client.android.monocle.model.uther

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so keys missing from the JSON leave null, or zero for the
 * timestamps.
 */
data class UtherCampaigns(
    val id: String? = null,
    @SerializedName("redeem_end_ts")
    val redeemEndTs: Long = 0,
    @SerializedName("redeem_start_ts")
    val redeemStartTs: Long = 0,
    val count: String? = null,
    val title: String? = null,
    val description: String? = null,
    val images: List<UtherCampaignImage?>? = null,
    @SerializedName("discount_rule")
    val discountRule: UtherDiscountRule? = null
)
