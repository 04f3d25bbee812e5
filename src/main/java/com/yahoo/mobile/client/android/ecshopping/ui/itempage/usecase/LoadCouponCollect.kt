/*
 * Builds the product's coupon offers by running a cold flow through a fixed chain of catch,
 * filter, map and flatMapConcat steps, then gathers every offer that comes out into one list for
 * the calling collector.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList

internal suspend fun FlowCollector<List<ShpItemPageSpecialOffer.Coupons.CouponOffer>>.emitCoupons(
    product: ShpItemPageProduct,
    useCase: ShpItemPageShoppingUseCase<*>
) {
    flow { couponOffers(product) }
        .catch{ couponOffersCatch() }
        .filterCoupons()
        .mapCoupons()
        .flatMapConcat{ flatMapCouponOffers() }
        .filterCouponOffers()
        .mapCouponOffers(useCase)
        .toList()
        .run{
            // toList suspends until the whole chain completes, so exactly one list is emitted per
            // call, and it is empty when no offer survives the filters.
            emit(this)
        }
}
