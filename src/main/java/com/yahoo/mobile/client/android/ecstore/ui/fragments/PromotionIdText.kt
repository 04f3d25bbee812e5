/*
 * Turns an ongoing promotion into its id as text for callers that take a function; a null id gives
 * empty text.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails

private object PromotionIdText : (ECProductDetails.OngoingPromotion) -> CharSequence {
    override fun invoke(promotion: ECProductDetails.OngoingPromotion): CharSequence {
        return promotion.id ?: ""
    }
}
