/*
 * Wraps one nullable credit card ad; it has no default, so every caller must pass it.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class ShpProductCreditCardAd(
    val creditCardAD: ShpCreditCardAd?
)
