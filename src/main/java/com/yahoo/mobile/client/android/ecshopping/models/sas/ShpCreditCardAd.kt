/*
 * Holds nullable icon, text and url strings, all passed at construction.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class ShpCreditCardAd (
        val icon: String?,
        val text: String?,
        val url: String?
)
