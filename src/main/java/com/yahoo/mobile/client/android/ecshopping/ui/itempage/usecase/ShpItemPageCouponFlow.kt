package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ShpItemPageCouponFlow(
    private val upstream: Flow<*>,
    private val useCase: ShpItemPageShoppingUseCase,
    private val product: ShpItemPageProduct,
) : Flow<ShpItemPageSpecialOffer?> {

    /**
     * Each collection subscribes to upstream anew, and values reach collector only through a
     * ShpItemPageCouponMapCollector built from useCase and product.
     */
    override suspend fun collect(collector: FlowCollector<ShpItemPageSpecialOffer?>) {
        upstream.collect(ShpItemPageCouponMapCollector(collector, useCase, product))
    }
}
