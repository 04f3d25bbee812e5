/*
 * Wraps a co-branded card promotion for the item page, copying its content, button text and URL
 * only when the detail passes validation, and otherwise returning null so callers can skip the
 * promotion.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import com.yahoo.mobile.client.android.ecshopping.models.store.CoBrandedCardPromotionDetail

class ItemPageCoBrandedCardPromotion(
    @JvmField val promoContent: String? = null,
    @JvmField val promoBtnText: String? = null,
    @JvmField val promoUrl: String? = null
) {
    companion object {
        @JvmStatic
        fun from(promotion: CoBrandedCardPromotionDetail): ItemPageCoBrandedCardPromotion? =
            if (isPromotionValid(promotion)) {
                ItemPageCoBrandedCardPromotion(
                    promotion.promoContent,
                    promotion.promoBtnText,
                    promotion.promoUrl
                )
            } else null

        /**
         * Content and URL must both be non-null and non-empty. The button text is not checked, so
         * a valid promotion may still carry a null or empty one.
         */
        private fun isPromotionValid(detail: CoBrandedCardPromotionDetail): Boolean {
            val promoContent = detail.promoContent
            val promoUrl = detail.promoUrl

            return !promoContent.isNullOrEmpty() &&
                    !promoUrl.isNullOrEmpty()
        }
    }
}
