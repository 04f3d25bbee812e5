/*
 * Supplies FeaturedPromotionListLayout with card data by checking the runtime type of each item's
 * customData and delegating to the matching StoCouponSpecFactory overload. One coupon factory is
 * built per instance from the context returned by ContextRegistry.getApplicationContext(). Data of
 * an unsupported type, or a coupon for which no card can be built, ends in an exception instead of
 * a null result.
 */
package com.yahoo.mobile.client.android.ecstore.ui.coupon

import com.yahoo.mobile.client.android.ecstore.models.Coupon
import com.yahoo.mobile.client.android.ecstore.models.StoStoreSellerPage
import com.yahoo.mobile.client.android.libs.ecmix.ui.promotioncardview.FeaturedPromotionListLayout
import com.yahoo.mobile.client.android.libs.ecmix.ui.promotioncardview.PromotionCardView
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry

class StoPromotionItemSpecFactory : FeaturedPromotionListLayout.PromotionItemSpecFactory {
    private val couponSpecFactory = StoCouponSpecFactory(ContextRegistry.getApplicationContext())

    /**
     * Each branch's smart cast selects the overload. Only the Coupon overload can return null, and
     * error() turns that null or the else branch into an IllegalStateException.
     */
    override fun create(item: FeaturedPromotionListLayout.PromotionItem): PromotionCardView.Data {
        val data = item.customData

        return when (data) {
            is Coupon -> {
                couponSpecFactory.create(data)
            }
            is StoStoreSellerPage.PointEvent -> {
                couponSpecFactory.create(data)
            }
            is StoStoreSellerPage.Codes.Campaign -> {
                couponSpecFactory.create(data)
            }
            is StoStoreSellerPage.ShipCodes.Campaign -> {
                couponSpecFactory.create(data)
            }
            is StoStoreSellerPage.Promos.Promotion -> {
                couponSpecFactory.create(data)
            }
            else -> {
                null
            }
        } ?: error("Can't create spec")
    }
}
