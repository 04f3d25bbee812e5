/*
 * Holds best sellers parsed by Gson, and each entry picks one image URL from its top-sale images.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.annotations.SerializedName

/**
 * ADT for best sellers
 */
class BestSellers {

    /**
     * Gson fills this from either JSON key.
     */
    @SerializedName(value = "bestSellers", alternate = arrayOf("categoryHotSaleCategories"))
    var bestSellers: List<BestSeller>? = null

    fun isAvailable(): Boolean {
        // True only when the list exists and its first entry is non-null.
        return bestSellers?.firstOrNull() != null
    }

    companion object {
        val NOT_FOUND = BestSellers()
    }

    class BestSeller {
        var title: String? = null
        var cid: String? = null

        @SerializedName("ec_top_sales")
        var topSaleImages: List<TopSaleImage>? = null

        /**
         * Returns the first non-empty URL in list order, or null.
         */
        fun getTopSaleImageUrl(): String? {
            topSaleImages?.forEach {
                val imageUrl = it.imageUrl
                if (imageUrl != null && imageUrl.isNotEmpty()) {
                    return imageUrl
                }
            }
            return null
        }
    }

    class TopSaleImage {

        @SerializedName("ec_image")
        private var imgUri1: String? = null

        @SerializedName("ec_img_uri")
        private var imgUri2: String? = null

        val imageUrl: String?
            get() {
                // Prefers ec_img_uri when non-empty, else falls back to ec_image as it is.
                return imgUri2?.takeIf { it.isNotEmpty() } ?: imgUri1
            }
    }
}
