/*
 * Holds one preview product's display fields; only productId cannot be null.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

data class ShpCategoryL2SubCategoryPreviewProductUiModel(
    val productId: String,
    val title: String?,
    val subTitle: String?,
    val image: String?,
    val currentPrice: String?,
    val marketPrice: String?
)
