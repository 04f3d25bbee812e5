/*
 * Carries one preview product's display strings, and every field except productId may be null.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

data class CategoryL2SubCategoryPreviewProductUiModel(
    val productId: String,
    val title: String?,
    val subTitle: String?,
    val image: String?,
    val currentPrice: String?,
    val marketPrice: String?
)
