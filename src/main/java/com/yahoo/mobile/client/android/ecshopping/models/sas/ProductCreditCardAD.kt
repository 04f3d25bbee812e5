package com.yahoo.mobile.client.android.ecshopping.models.sas

/**
 * Data structure for product services offering credit card ad data
 */

data class ProductCreditCardAD(
        @JvmField val creditCardAD: CreditCardAD?
)
