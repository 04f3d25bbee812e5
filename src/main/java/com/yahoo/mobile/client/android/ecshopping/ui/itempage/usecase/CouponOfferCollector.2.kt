package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoupon
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer
import kotlinx.coroutines.flow.FlowCollector

/**
 * Transform coupon into special offer.
 */
internal class CouponOfferCollector(
    private val downstream: FlowCollector<ShpItemPageSpecialOffer.CouponOffer>,
    private val useCase: ShpItemPageShoppingUseCase,
) : FlowCollector<ShpCoupon> {
    override suspend fun emit(value: ShpCoupon) {
        // The context is fetched on every emit rather than cached, so each offer uses whatever the
        // provider returns at that moment.
        val context = useCase.activityContextProvider.get()
        val offer = ShpItemPageSpecialOffer.CouponOffer(context, value)
        downstream.emit(offer)
    }
}
