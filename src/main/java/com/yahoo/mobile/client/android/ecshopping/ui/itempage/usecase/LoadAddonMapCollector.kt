/*
 * For each addon list received, emits whatever the use case's updateItemPageAddon returns for the
 * fixed product and that list, so one upstream list yields exactly one downstream product.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreAddonList
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import kotlinx.coroutines.flow.FlowCollector

class LoadAddonMapCollector(
    private val collector: FlowCollector<ShpItemPageProduct>,
    private val useCase: ShpItemPageStoreUseCase<*>,
    private val product: ShpItemPageProduct
) : FlowCollector<ShpStoreAddonList> {

    /**
     * The product captured at construction is reused for every list, never the previous emitted
     * result.
     */
    override suspend fun emit(value: ShpStoreAddonList) {
        collector.emit(
                useCase.updateItemPageAddon(
                        product,
                        value
                )
        )
    }
}
