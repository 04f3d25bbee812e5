/*
 * Adapts a coupon-list flow into a flow of special offers. Each collect runs the wrapped flow
 * through a new LoadCouponMapCollector bound to the same offer list and product, so flags set
 * during one collection persist into later ones.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreCouponList
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LoadCouponMapFlow(
    val flow: Flow<ShpStoreCouponList>,
    val couponOffers: List<ShpItemPageSpecialOffer.CouponOffer>,
    val product: ShpItemPageProduct
) : Flow<ShpItemPageSpecialOffer> {

    override suspend fun collect(collector: FlowCollector<ShpItemPageSpecialOffer>) {
        flow.collect(LoadCouponMapCollector(collector, couponOffers, product))
    }
}
