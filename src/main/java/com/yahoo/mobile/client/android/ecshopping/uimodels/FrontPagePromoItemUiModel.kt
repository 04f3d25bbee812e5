/*
 * Holds one promo image: its target url, image url and optional module id.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

data class FrontPagePromoItemUiModel(
    val url: String,
    val imageUrl: String,
    val moduleId: String?
)
