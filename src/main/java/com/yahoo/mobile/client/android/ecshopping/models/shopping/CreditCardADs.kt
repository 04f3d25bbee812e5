/*
 * Groups bank card promotion entries with a link; NOT_FOUND is a shared empty value for which
 * hasCreditCardAds returns false.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class CreditCardADs(
    @JvmField val morePromoLink: String,
    @JvmField val creditCardAds: List<CreditCardAD>
) {

    fun hasCreditCardAds(): Boolean {
        return creditCardAds.isNotEmpty()
    }

    companion object {
        val NOT_FOUND: CreditCardADs = CreditCardADs("", emptyList())
    }
}
