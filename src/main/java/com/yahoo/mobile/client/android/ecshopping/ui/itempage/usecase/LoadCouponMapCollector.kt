/*
 * Marks coupon offers as received when an incoming coupon list holds a coupon whose activityId
 * equals the offer's id, then emits the product's special offer, or a new empty one if absent.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreCouponList
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer
import kotlinx.coroutines.flow.FlowCollector

class LoadCouponMapCollector(
    private val collector: FlowCollector<ShpItemPageSpecialOffer>,
    private val couponOffers: List<ShpItemPageSpecialOffer.CouponOffer>,
    private val product: ShpItemPageProduct
) : FlowCollector<ShpStoreCouponList> {

    override suspend fun emit(value: ShpStoreCouponList) {
        // Offers are changed in place and never reset to false: with offers A and B and coupons B
        // and C, only B is set, and A keeps its earlier flag.
        couponOffers.forEach { offer ->
            for (coupon in value.ecoupon.orEmpty()) {
                if (offer.id == coupon.activityId) {
                    offer.isReceived = true
                    break
                }
            }
        }
        collector.emit(
                product.specialOffer ?: ShpItemPageSpecialOffer()
        )
    }
}
