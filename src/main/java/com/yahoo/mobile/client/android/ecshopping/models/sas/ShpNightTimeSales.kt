/*
 * Describes a night-time sales event as Gson maps it from JSON: an outer time window, promotions
 * that each list products with large and small image variants, and a CMS block. Every field is
 * nullable, so readers must null-check at each level.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.annotations.SerializedName
import java.util.Date

data class ShpNightTimeSales(
    @SerializedName("isoStartTime")
    val startTime: Date?,

    @SerializedName("isoEndTime")
    val endTime: Date?,

    val promotionInfo: List<PromotionInfo>? = null,

    val cms: Cms? = null
) {
    data class ProductImage(val url: String? = null)

    data class ProductImageItem(val large: ProductImage? = null, val small: ProductImage? = null)

    data class ProductItem(
        val productId: String? = null,
        val productImages: List<ProductImageItem>? = null,
        val title: String? = null,
        val productURL: String? = null
    )

    /**
     * Per-promotion times come from the "startTs" and "endTs" keys as Dates, while
     * startTimeDescription is a separate string.
     */
    data class PromotionInfo(
        val id: String? = null,
        val uniqueId: String? = null,
        val name: String? = null,
        val subtitle: String? = null,
        val description: String? = null,
        val items: List<ProductItem>? = null,
        val url: String? = null,

        @SerializedName("startTs")
        val startTime: Date? = null,
        val startTimeDescription: String? = null,

        @SerializedName("endTs")
        val endTime: Date? = null
    )

    /**
     * Unlike the other time fields, these times stay raw strings.
     */
    data class Cms(
        val startTime: String? = null,
        val endTime: String? = null,
        val banner: String? = null
    )
}
