/*
 * Groups credit card ads with an optional link to more promotions.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class ShpCreditCardAds(
        val morePromoLink: String? = null,

        val creditCardAds: List<ShpCreditCardAd>
) {
    /**
     * False for an empty list, as in NOT_FOUND.
     */
    fun hasCreditCardAds() = creditCardAds.isNotEmpty()

    companion object {
        // Empty link and no ads stand for no result.
        val NOT_FOUND = ShpCreditCardAds("", listOf())
    }
}
