/*
 * Builds the item page's co-branded card promotion from a promotion detail. It returns null unless
 * both content and URL are present, and copies the button text even when it is null.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoBrandedCardPromotionDetail

class ShpItemPageCoBrandedCardPromotion(
    val promoContent: String? = null,
    val promoBtnText: String? = null,
    val promoUrl: String? = null
) {
    companion object {
        private fun isPromotionValid(promotion: ShpCoBrandedCardPromotionDetail): Boolean {
            // Calling isNotEmpty after orEmpty rejects both null and empty strings, but a
            // whitespace-only value still passes.
            return promotion.promoContent.orEmpty().isNotEmpty() &&
                    promotion.promoUrl.orEmpty().isNotEmpty()
        }
        fun from(promotion: ShpCoBrandedCardPromotionDetail): ShpItemPageCoBrandedCardPromotion? {
            return if (isPromotionValid(promotion)) {
                ShpItemPageCoBrandedCardPromotion(
                    promotion.promoContent,
                    promotion.promoBtnText,
                    promotion.promoUrl
                )
            } else {
                null
            }
        }
    }
}
