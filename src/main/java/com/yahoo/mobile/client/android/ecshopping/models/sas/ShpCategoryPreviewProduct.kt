/*
 * Describes a category product preview with nullable text fields, image and event lists, and
 * required boolean flags; getFirstLargeImage picks an image for display.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class ShpCategoryPreviewProduct(
    val id: String? = null,
    val propertyCode: String? = null,
    val url: String? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val images: List<ShpPreviewProductImage>? = null,
    val currentPrice: String? = null,
    val marketPrice: String? = null,
    val stockStatus: String? = null,
    val productEvents: List<ShpPreviewProductEvent>? = null,
    val hasFreebie: Boolean,
    val hasActivity: Boolean,
    val hasCoupon: Boolean,
    val isExpress: Boolean,
    val isAdult: Boolean,
    val isDiscount: Boolean,
    val isSoldOut: Boolean
) {
    /**
     * Skips images whose large value is null or blank and returns the first usable one. It returns
     * null when images is null, empty, or has no such entry.
     */
    fun getFirstLargeImage(): String? {
        return images?.firstOrNull { !it.large.isNullOrBlank() }?.large
    }
}
