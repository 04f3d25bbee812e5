/*
 * Describes one credit card ad: bank image, name, code and link, a co-branded flag, and two tag
 * and description pairs, every field defaulting to null or false.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class ShpCreditCardAd(
        val bankImg: String? = null,

        val bankName: String? = null,

        val bankCode: String? = null,

        val isCoBrandedCard: Boolean = false,

        val bankTag: String? = null,

        val bankPromoDescription: String? = null,

        val bankTag2: String? = null,

        val bankPromoDescription2: String? = null,

        val bankLink: String? = null
)
