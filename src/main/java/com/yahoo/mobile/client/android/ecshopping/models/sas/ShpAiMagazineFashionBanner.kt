/*
 * Describes one fashion banner: two image URLs, theme and campaign names, source, model and user
 * tag strings, and its products, which Gson reads from the magzProducts key.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.annotations.SerializedName

class ShpAiMagazineFashionBanner(
    val theme: String?,
    val campaignName: String?,
    val bannerImageUrl: String?,
    val bannerImageUrlMedium: String?,
    @SerializedName("magzProducts") val products: List<ShpAiMagazineProduct>? = null,
    val source: String?,
    val model: String?,
    val userTag: String?
) {
    /**
     * Needs both image URLs non-empty and at least one product; the theme, campaign and tag fields
     * are not checked.
     */
    fun isValid(): Boolean {
        return !bannerImageUrl.isNullOrEmpty()
                && !bannerImageUrlMedium.isNullOrEmpty()
                && !products.isNullOrEmpty()
    }
}
