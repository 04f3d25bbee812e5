/*
 * Wraps the brand list read from the getShoppingEgsMobileBrands JSON key; its type still allows
 * null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.annotations.SerializedName

data class ShpEgsMobileBrandsResponse(
    @SerializedName("getShoppingEgsMobileBrands")
    val egsMobileBrandItems: List<ShpEgsMobileBrandsItem>? = listOf()
)
