package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail

/**
 * Lookup attribute values by title from a product detail.
 */
internal class CategoryAttributeValues(
    private val productDetail: ECProductDetail,
) : (String?) -> List<String>? {
    /**
     * Returns the values of the first attribute whose title matches, or null when none matches or
     * catAttribute is null.
     */
    override fun invoke(title: String?): List<String>? =
        productDetail.catAttribute?.firstOrNull { it.title == title }?.values
}
