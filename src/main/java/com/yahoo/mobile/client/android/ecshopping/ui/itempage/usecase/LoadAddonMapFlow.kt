/*
 * Builds a flow of products by collecting the given addon-list flow and mapping each list through
 * useCase.updateItemPageAddon with the fixed product. The wrapped flow, use case and product are
 * set at construction, and each collect creates a fresh LoadAddonMapCollector.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreAddonList
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LoadAddonMapFlow(
    private val flow: Flow<ShpStoreAddonList>,
    private val useCase: ShpItemPageStoreUseCase<*>,
    private val product: ShpItemPageProduct
) : Flow<ShpItemPageProduct> {

    override suspend fun collect(collector: FlowCollector<ShpItemPageProduct>) {
        flow.collect(
                LoadAddonMapCollector(
                        collector = collector,
                        useCase = useCase,
                        product = product
                )
        )
    }
}
