package com.yahoo.mobile.client.android.libs.ecmix.ui.frontpagepromo

/**
 * Defines the UI for the entire front page promo layer.
 */
data class ECSuperFrontPagePromo(
    val type: ECSuperMarketingContentType?,
    val content: List<ECSuperFrontPagePromoModule>?,
)
