/*
 * Describes one brand entry with its image, promotional text and target URL, all required.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class CoBrandedCardBrand(
    @JvmField val brandImg: String,
    @JvmField val brandPromoText: String,
    @JvmField val brandUrl: String
)
