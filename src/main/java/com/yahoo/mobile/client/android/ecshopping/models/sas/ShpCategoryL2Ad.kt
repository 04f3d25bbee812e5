/*
 * Gson maps the JSON keys "banner", "promotion" and "brand" to these three ad lists; a key missing
 * from the JSON leaves its list null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.annotations.SerializedName

data class ShpCategoryL2Ad(
    @SerializedName("banner") val banners: List<ShpCategoryL2AdContent>? = null,
    @SerializedName("promotion") val promotions: List<ShpCategoryL2AdContent>? = null,
    @SerializedName("brand") val brands: List<ShpCategoryL2AdContent>? = null
)
