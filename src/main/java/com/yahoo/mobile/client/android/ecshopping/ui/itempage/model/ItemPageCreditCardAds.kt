/*
 * Builds the item page's credit-card ad list from an ads response, keeping the response's
 * more-promotions link and converting each usable entry into an ItemPageCreditCard in the original
 * order.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import com.yahoo.mobile.client.android.ecshopping.models.shopping.CreditCardADs

class ItemPageCreditCardAds(
    @JvmField val moreLink: String,
    @JvmField val creditCards: List<ItemPageCreditCard>
) {
    companion object {
        @JvmStatic
        fun from(creditCardADs: CreditCardADs): ItemPageCreditCardAds {
            val creditCards = creditCardADs.creditCardAds
                .filter {
                    // Entries with an empty image, name or description are dropped. The bank link
                    // is not checked, so an entry with an empty link still passes.
                    it.bankImg.isNotEmpty() &&
                            it.bankName.isNotEmpty() &&
                            it.bankPromoDescription.isNotEmpty()
                }
                .map { ItemPageCreditCard(it.bankImg, it.bankName, it.bankPromoDescription, it.bankLink) }

            return ItemPageCreditCardAds(creditCardADs.morePromoLink, creditCards)
        }
    }
}
