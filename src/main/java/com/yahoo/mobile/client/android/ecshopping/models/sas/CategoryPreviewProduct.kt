/*
 * Describes one product preview in a category. Every text field and both lists default to null,
 * but the seven boolean flags have no defaults, so each caller must pass them.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class CategoryPreviewProduct(
    @JvmField val id: String? = null,
    @JvmField val propertyCode: String? = null,
    @JvmField val url: String? = null,
    @JvmField val title: String? = null,
    @JvmField val subtitle: String? = null,
    @JvmField val images: List<PreviewProductImage>? = null,
    @JvmField val currentPrice: String? = null,
    @JvmField val marketPrice: String? = null,
    @JvmField val stockStatus: String? = null,
    @JvmField val productEvents: List<PreviewProductEvent>? = null,
    @JvmField val hasFreebie: Boolean,
    @JvmField val hasActivity: Boolean,
    @JvmField val hasCoupon: Boolean,
    @JvmField val isExpress: Boolean,
    @JvmField val isAdult: Boolean,
    @JvmField val isDiscount: Boolean,
    @JvmField val isSoldOut: Boolean
) {
    /**
     * Walks the images in order and returns the large value of the first entry whose large is
     * neither null nor blank. For example, [" ", "b.jpg"] gives "b.jpg". A null list, an empty
     * list or no match gives null.
     */
    fun getFirstLargeImage(): String? = images?.find { !it.large.isNullOrBlank() }?.large
}
