/*
 * Turns each received coupon list into the product's special offer by passing it to the use case's
 * mapReceivedCoupon, then emits that result, which may be null, downstream.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCouponList
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer
import kotlinx.coroutines.flow.FlowCollector

internal class LoadUserCouponMapCollector(
    private val collector: FlowCollector<ShpItemPageSpecialOffer?>,
    private val useCase: ShpItemPageShoppingUseCase<*>,
    private val product: ShpItemPageProduct
) : FlowCollector<ShpCouponList>{
    override suspend fun emit(value: ShpCouponList) {
        // When the product has no special offer, a newly built default one is used as the base.
        useCase.mapReceivedCoupon(product.specialOffer ?: ShpItemPageSpecialOffer(), value.coupons)
            .let {
                collector.emit(it)
            }
    }
}
