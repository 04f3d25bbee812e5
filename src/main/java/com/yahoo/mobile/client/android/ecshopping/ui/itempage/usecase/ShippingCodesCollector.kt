/*
 * Wraps a downstream collector, turning each emitted campaign list into one list of shipping-code
 * offers.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePromotionCodeList
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer

import kotlinx.coroutines.flow.FlowCollector

class ShippingCodesCollector<T>(
    private val unsafeFlow: FlowCollector<List<ShpItemPageSpecialOffer.ShippingCodeOffer>>,
    private val useCase: ShpItemPageStoreUseCase<*>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The cast is unchecked, so wrong element types fail later, in the filter.
        @Suppress("UNCHECKED_CAST")
        val promotions = value as List<ShpStorePromotionCodeList.Campaign>

        // Keeps order; three campaigns with two marked isShow give two offers, and an empty list
        // emits an empty list.
        val shippingOffers = promotions.filter {
            it.isShow
        }.map {
            ShpItemPageSpecialOffer.ShippingCodeOffer(useCase.context, it)
        }

        unsafeFlow.emit(shippingOffers)
    }
}
