/*
 * Holds one co-branded card promotion's content, button text and URL, each optional.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class ShpCoBrandedCardPromotionDetail(
    val promoContent: String? = null,
    val promoBtnText: String? = null,
    val promoUrl: String? = null
)
