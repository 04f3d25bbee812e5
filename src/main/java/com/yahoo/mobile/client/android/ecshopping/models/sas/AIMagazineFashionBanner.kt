/*
 * Describes one fashion banner with its theme, campaign, two banner image URLs and its products,
 * which Gson reads from the magzProducts key.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmField

class AIMagazineFashionBanner(
    @JvmField
    val theme: String?,
    @JvmField
    val campaignName: String?,
    @JvmField
    val bannerImageUrl: String?,
    @JvmField
    val bannerImageUrlMedium: String?,
    @SerializedName("magzProducts")
    @JvmField
    val products: List<AIMagazineProduct>? = null,
    @JvmField
    val source: String?,
    @JvmField
    val model: String?,
    @JvmField
    val userTag: String?,
) {
    /**
     * True only when both image URLs and the product list are non-null and non-empty.
     */
    val isValid: Boolean
        get() = !bannerImageUrl.isNullOrEmpty() &&
            !bannerImageUrlMedium.isNullOrEmpty() &&
            !products.isNullOrEmpty()
}
