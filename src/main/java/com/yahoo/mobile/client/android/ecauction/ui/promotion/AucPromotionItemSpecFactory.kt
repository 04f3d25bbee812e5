/*
 * Turns FeaturedPromotionListLayout items into card data by checking the type of each item's
 * customData and passing it to an AucCouponSpecFactory. That factory is built once per instance
 * from the application context.
 */
package com.yahoo.mobile.client.android.ecauction.ui.promotion

import com.yahoo.mobile.client.android.ecauction.models.AucPromotion
import com.yahoo.mobile.client.android.ecauction.models.Campaign
import com.yahoo.mobile.client.android.libs.ecmix.ui.promotioncardview.FeaturedPromotionListLayout
import com.yahoo.mobile.client.android.libs.ecmix.ui.promotioncardview.PromotionCardView
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry

class AucPromotionItemSpecFactory : FeaturedPromotionListLayout.PromotionItemSpecFactory {

    private val promotionSpecFactory = AucCouponSpecFactory(ContextRegistry.getApplicationContext())

    override fun create(item: FeaturedPromotionListLayout.PromotionItem): PromotionCardView.Data {
        val data = when (val customData = item.customData) {
            is AucPromotion -> promotionSpecFactory.create(customData)
            is Campaign -> promotionSpecFactory.create(customData)
            else -> null
        }

        // A customData that is neither an AucPromotion nor a Campaign, including null, leaves data
        // as null, and checkNotNull then throws an IllegalStateException.
        return checkNotNull(data) { "Can't create spec" }
    }
}
