package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.annotations.JsonAdapter
import com.yahoo.mobile.client.android.ecshopping.gson.converter.ShpLoyaltyBannerConverter

/** Represents loyalty banner.
 *
 * Available only when both [imgUrl] and [url] are set.
 * */
@JsonAdapter(ShpLoyaltyBannerConverter::class)
data class ShpLoyaltyBanner(
        val imgUrl: String? = null,
        val url: String? = null
) {
    fun isAvailable() : Boolean {
        // Empty strings count as missing, so a blank image or link makes the banner unavailable.
        return !imgUrl.isNullOrEmpty() && !url.isNullOrEmpty()
    }
    /**
     * NOT_FOUND always reports unavailable.
     */
    companion object {
        /**
         * Banner without image or link
         */
        val NOT_FOUND = ShpLoyaltyBanner(
            null,
            null
        )
    }
}
