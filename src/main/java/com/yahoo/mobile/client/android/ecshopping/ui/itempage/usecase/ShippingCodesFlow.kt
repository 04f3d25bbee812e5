/*
 * Adapts a flow of campaign lists into a flow of shipping-code offer lists through
 * ShippingCodesCollector.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ShippingCodesFlow<T>(
    private val unsafeTransform: Flow<T>,
    private val useCase: ShpItemPageStoreUseCase<*>
) : Flow<List<ShpItemPageSpecialOffer.ShippingCodeOffer>> {
    /**
     * Nothing runs until collect is called, and each call starts a new collection of the upstream
     * flow.
     */
    override suspend fun collect(collector: FlowCollector<List<ShpItemPageSpecialOffer.ShippingCodeOffer>>) {
        // Maps each emitted campaign list to the visible shipping code offers
        unsafeTransform.collect(ShippingCodesCollector(collector, useCase))
    }
}
