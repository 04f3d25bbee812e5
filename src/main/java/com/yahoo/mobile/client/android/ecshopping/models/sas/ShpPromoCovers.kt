/*
 * Wraps the cover list read from the shoppingPromoCover key.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.annotations.SerializedName

data class ShpPromoCovers(
    @SerializedName("shoppingPromoCover")
    val promoCovers: List<ShpPromoCover>? = null,
) {
    companion object {
        /**
         * Unlike a default instance, its list is empty rather than null.
         */
        val NOT_FOUND = ShpPromoCovers(promoCovers = listOf())
    }
}
