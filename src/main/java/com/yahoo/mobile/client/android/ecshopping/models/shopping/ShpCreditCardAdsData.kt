package com.yahoo.mobile.client.android.ecshopping.models.shopping

/**
 * The ads object is null when the payload carries none.
 */
data class ShpCreditCardAdsData(
    val creditCardADs: ShpCreditCardAds? = null
)
