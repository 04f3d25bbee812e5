/*
 * Holds one brand's image, promotional text and link, and none of them may be null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class ShpCoBrandedCardBrand(
    val brandImg: String,
    val brandPromoText: String,
    val brandUrl: String
)
