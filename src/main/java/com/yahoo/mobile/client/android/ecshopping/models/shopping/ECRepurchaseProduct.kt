/*
 * Gson model of a repurchase suggestion that derives display values from raw JSON fields: imageUrl
 * picks between two image fields, priceLowest merges promotional prices with the regular one, and
 * isValid uses both to decide whether the item can be shown.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

data class ECRepurchaseProduct(
        @SerializedName("ec_productid") @JvmField val id: String?,
        @SerializedName("ec_title") @JvmField val title: String?,
        @SerializedName("ec_image") private val image: String?,
        @SerializedName("ec_img_uri") private val imageUri: String?,
        @SerializedName("ec_price") internal val price: String?,
        @SerializedName("ec_promotional_item") private val promotionalItems: List<PromotionalItem>? = null
) {
        /**
         * Prefers imageUri and falls back to image when imageUri is null or empty, so the result
         * can still be null.
         */
        val imageUrl: String?
                get() = if (imageUri.isNullOrEmpty()) {
                        image
                } else {
                        imageUri
                }

        // Lowest of the parsable promotional prices and the regular price, or the regular price as-is
        @get:JvmName("getPrice")
        val priceLowest: String?
                get() {
                        promotionalItems?.let { items ->
                                items.mapNotNull { it.promoPrice?.toFloatOrNull() }
                                        .minOrNull()?.let {
                                                // Example: price "250" with promos "199" and "abc"
                                                // gives a minimum of 199, below 250, so "199.0"; a
                                                // minimum of 300 returns "250.0", since parsed
                                                // values come back in Float form.
                                                return (price?.toFloatOrNull()?.takeIf { price -> it >= price }
                                                ?: it).toString()
                                        }
                        }

                        return price
                }

        @get:JvmName("isValid")
        val isValid: Boolean
                get() {
                        val imageUrl = imageUrl
                        val priceLowest = priceLowest
                        // An unparsable price with no usable promo still passes, because it is
                        // returned raw.
                        return !id.isNullOrEmpty() && !title.isNullOrEmpty() && !imageUrl.isNullOrEmpty() && !priceLowest.isNullOrEmpty()
                }


        data class PromotionalItem(
                @SerializedName("promo_price")
                @JvmField
                var promoPrice: String?
        )
}
