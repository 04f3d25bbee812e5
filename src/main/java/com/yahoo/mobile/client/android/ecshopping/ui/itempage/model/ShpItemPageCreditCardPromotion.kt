/*
 * Wraps a credit card ad for the item page, and from returns null when the ad's text or URL is
 * null or empty. The caller supplies showTitle, which is stored unchanged.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCreditCardAd

class ShpItemPageCreditCardPromotion(
    val showTitle: Boolean,
    val content: String,
    val url: String
) {
    companion object {
        fun from(ad: ShpCreditCardAd, showTitle: Boolean): ShpItemPageCreditCardPromotion? {
            val txt = ad.text.orEmpty()
            val url = ad.url.orEmpty()

            return if (txt.isEmpty() || url.isEmpty()) {
                null
            } else {
                ShpItemPageCreditCardPromotion(showTitle, txt, url)
            }
        }
    }
}
