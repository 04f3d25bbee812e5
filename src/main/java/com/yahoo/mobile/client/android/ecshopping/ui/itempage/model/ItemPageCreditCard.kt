/*
 * Holds one bank's image, name, promotional description and link for the item page's credit-card
 * list.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

class ItemPageCreditCard(
    @JvmField val bankImg: String,
    @JvmField val bankName: String,
    @JvmField val bankDescription: String,
    @JvmField val bankLink: String
)
