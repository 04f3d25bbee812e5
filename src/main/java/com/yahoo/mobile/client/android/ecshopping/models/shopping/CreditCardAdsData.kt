/*
 * Wraps bank card promotion data; the field is null when absent.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class CreditCardAdsData(
    @JvmField val creditCardADs: CreditCardADs? = null
)
