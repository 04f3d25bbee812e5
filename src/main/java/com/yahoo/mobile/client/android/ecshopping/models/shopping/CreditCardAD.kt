/*
 * Holds one bank card promotion entry; its four string fields are non-null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class CreditCardAD(
    @JvmField val bankImg: String,
    @JvmField val bankName: String,
    @JvmField val bankPromoDescription: String,
    @JvmField val bankLink: String
)
