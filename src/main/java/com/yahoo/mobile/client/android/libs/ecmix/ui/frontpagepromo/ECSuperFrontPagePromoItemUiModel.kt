package com.yahoo.mobile.client.android.libs.ecmix.ui.frontpagepromo

/**
 * UI model of each promo item.
 */
data class ECSuperFrontPagePromoItemUiModel(
    val url: String,
    val imageUrl: String,
    val moduleId: String?,
)
