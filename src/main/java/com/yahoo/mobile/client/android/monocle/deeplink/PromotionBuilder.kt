/*
 * Writes a stored promotion id onto a promotion builder; no other promotion field is touched.
 */
package com.yahoo.mobile.client.android.monocle.deeplink

import com.yahoo.mobile.client.android.monocle.model.MNCPromotion

internal class PromotionBuilder(private val promotionId: String) : (MNCPromotion.Builder) -> Unit {
    override fun invoke(promotion: MNCPromotion.Builder) {
        promotion.id = promotionId
    }
}
