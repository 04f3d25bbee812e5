/*
 * Maps each item-page product to its available gifts and emits that value downstream, one gifts
 * value per product, with no filtering.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageGifts
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import kotlinx.coroutines.flow.FlowCollector

class LoadFreebiesGiftsCollector(
    private val collector: FlowCollector<ShpItemPageGifts>
) : FlowCollector<ShpItemPageProduct> {

    override suspend fun emit(value: ShpItemPageProduct) {
        // Whatever getAvailableGifts returns is emitted unchecked.
        val availableGifts: ShpItemPageGifts = value.getAvailableGifts()
        collector.emit(value = availableGifts)
    }
}
