/*
 * Holds feedback email addresses, one constant each for auction, IM, shopping and store.
 */
package com.yahoo.mobile.client.android.libs.ecmix

object ECSuperEmails {
    const val AUCTION_FEEDBACK = "auction-feedback@mail.example"
    const val IM_FEEDBACK = "im-feedback@mail.example"
    const val SHOPPING_FEEDBACK = "shopping-feedback@mail.example"
    const val STORE_FEEDBACK = "store-feedback@mail.example"
}
