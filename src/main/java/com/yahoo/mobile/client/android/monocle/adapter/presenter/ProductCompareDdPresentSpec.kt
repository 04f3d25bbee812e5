/*
 * Holds the image URLs for a comparison item; null means none.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

data class ProductCompareDdPresentSpec(
    val productImageUrls: List<String>? = null
)
