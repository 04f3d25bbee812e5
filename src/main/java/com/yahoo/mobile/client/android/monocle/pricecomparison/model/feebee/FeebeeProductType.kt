package com.yahoo.mobile.client.android.monocle.pricecomparison.model.feebee

import com.google.gson.annotations.SerializedName

/**
 * Kind of a price comparison product: a single offer, a group of the same product, or a campaign.
 */
enum class FeebeeProductType {
    @SerializedName("general")
    General,
    @SerializedName("group")
    Group,
    @SerializedName("campaign")
    Campaign,
}
