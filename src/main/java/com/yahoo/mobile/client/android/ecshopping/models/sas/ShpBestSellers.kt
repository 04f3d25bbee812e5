/*
 * Parses a best-seller list from either the bestSellers or the categoryHotSaleCategories key; each
 * entry holds a category id, a title and top-sale images.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.annotations.SerializedName

class ShpBestSellers {
    @SerializedName(value = "bestSellers", alternate = ["categoryHotSaleCategories"])
    var bestSellers: List<BestSeller>? = null

    class BestSeller {
        var cid: String? = null
        var title: String? = null

        @SerializedName("ec_top_sales")
        var topSaleImages: List<TopSaleImage>? = null

        /**
         * Returns the first image whose resolved URL is non-empty, skipping images that resolve to
         * null or an empty string.
         */
        fun getTopSaleImageUrl(): String? {
            return topSaleImages?.firstNotNullOfOrNull {
                it.getImageUrl().takeUnless { url -> url.isNullOrEmpty() }
            }
        }
    }

    class TopSaleImage {
        @SerializedName("ec_image")
        private var imgUri1: String? = null

        @SerializedName("ec_img_uri")
        private var imgUri2: String? = null

        fun getImageUrl(): String? {
            // Uses ec_img_uri when it is non-empty, otherwise ec_image, even if that one is empty
            // or null.
            return imgUri2?.takeIf { it.isNotEmpty() } ?: imgUri1
        }
    }

    /**
     * A list whose first element is null also counts as unavailable.
     */
    fun isAvailable(): Boolean {
        return bestSellers?.firstOrNull() != null
    }

    companion object {
        /**
         * Shared empty instance, for which isAvailable returns false.
         */
        val NOT_FOUND = ShpBestSellers()
    }
}
