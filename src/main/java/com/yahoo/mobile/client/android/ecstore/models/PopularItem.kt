/*
 * Gson maps an ec_-keyed popular product into this class, with an optional nested promotion, and
 * the promotion getters read through it.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.SerializedName

data class PopularItem(
        @SerializedName("ec_productid")
        @JvmField val id: String? = null,
        @SerializedName("ec_title")
        @JvmField val title: String? = null,
        @SerializedName("ec_img_uri")
        @JvmField val imageUrl: String? = null,
        @SerializedName("ec_item_url")
        @JvmField val url: String? = null,
        @SerializedName("ec_price")
        @JvmField val price: String? = null,
        @SerializedName("ec_promotion")
        val promotion: PromotionItem? = null) {

    data class PromotionItem(val id: String? = null,
                             val title: String? = null,
                             val url: String? = null,
                             val price: String? = null)

    /**
     * Like the other promotion getters, this returns null when the item has no promotion.
     */
    fun getPromotionPrice(): String? {
        return promotion?.price
    }

    fun getPromotionTitle(): String? {
        return promotion?.title
    }

    fun getPromotionUrl(): String? {
        return promotion?.url
    }
}
