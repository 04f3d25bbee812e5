/*
 * Wraps an upstream coupon-list flow so that each collect runs it through a new
 * CouponOfferCollector, yielding special offers. Nothing runs until collect is called.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoupon
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CouponOfferFlow(
    private val flow: Flow<List<ShpCoupon>>
) : Flow<ShpItemPageSpecialOffer> {

    override suspend fun collect(collector: FlowCollector<ShpItemPageSpecialOffer>) {
        flow.collect(CouponOfferCollector<Any>(downstream = collector))
    }
}
