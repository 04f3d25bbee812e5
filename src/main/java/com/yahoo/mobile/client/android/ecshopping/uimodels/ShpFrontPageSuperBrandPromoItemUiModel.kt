/*
 * Holds one promo image with its link and module id, all non-null.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

data class ShpFrontPageSuperBrandPromoItemUiModel(
    val imageUrl: String,
    val url: String,
    val moduleId: String
)
