package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCouponList
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ShpItemPageCouponFlow(
    private val upstream: Flow<ShpCouponList>,
    private val useCase: ShpItemPageShoppingUseCase<*>,
    private val product: ShpItemPageProduct,
) : Flow<ShpItemPageSpecialOffer?> {

    /**
     * Each collection subscribes to upstream anew, and values reach collector only through a
     * LoadUserCouponMapCollector built from useCase and product.
     */
    override suspend fun collect(collector: FlowCollector<ShpItemPageSpecialOffer?>) {
        upstream.collect(LoadUserCouponMapCollector(collector, useCase, product))
    }
}
