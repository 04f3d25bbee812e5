/*
 * Turns a credit-card ad into an item-page promotion that carries the ad text as content, its URL,
 * and a title flag chosen by the caller.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import com.yahoo.mobile.client.android.ecshopping.models.sas.CreditCardAD

class ItemPageCreditCardPromotion(
    @JvmField val showTitle: Boolean,
    @JvmField val content: String,
    @JvmField val url: String
) {

    companion object {
        @JvmStatic
        fun from(ad: CreditCardAD, showTitle: Boolean): ItemPageCreditCardPromotion? {
            val title = ad.text
            val url = ad.url

            // Returns null when the text or the URL is null or empty, so callers must handle a
            // missing promotion.
            return if (title.isNullOrEmpty() || url.isNullOrEmpty()) {
                null
            } else {
                ItemPageCreditCardPromotion(showTitle, title, url)
            }
        }
    }
}
