package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoupon
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns each coupon into a CouponOffer; the use case is passed down so context is resolved per
 * coupon, not once.
 */
internal class CouponOfferFlow(
    private val upstream: Flow<ShpCoupon>,
    private val useCase: ShpItemPageShoppingUseCase,
) : Flow<ShpItemPageSpecialOffer.CouponOffer> {
    override suspend fun collect(collector: FlowCollector<ShpItemPageSpecialOffer.CouponOffer>) {
        upstream.collect(CouponOfferCollector(collector, useCase))
    }
}
