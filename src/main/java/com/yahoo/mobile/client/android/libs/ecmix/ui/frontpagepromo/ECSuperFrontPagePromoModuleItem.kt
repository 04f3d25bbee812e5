package com.yahoo.mobile.client.android.libs.ecmix.ui.frontpagepromo

/**
 * UI defines how a promo item is presented.
 */
data class ECSuperFrontPagePromoModuleItem(
    val imgUrl: String?,
    val url: String?,
    val moduleId: String?,
)
