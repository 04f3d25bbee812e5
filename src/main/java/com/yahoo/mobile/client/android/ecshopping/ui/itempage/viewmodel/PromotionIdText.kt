/*
 * Maps an ongoing promotion to its id as text, giving an empty string when the id is null.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.models.store.ESOngoingPromotion

internal object PromotionIdText : (ESOngoingPromotion) -> CharSequence {
    override fun invoke(promotion: ESOngoingPromotion): CharSequence {
        return promotion.id ?: ""
    }
}
