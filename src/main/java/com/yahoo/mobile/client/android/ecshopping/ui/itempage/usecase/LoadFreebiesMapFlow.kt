/*
 * Turns a freebie-list flow into a product flow bound to one product and use case; each collect
 * wraps the downstream collector in a LoadFreebiesMapCollector.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreFreebieList
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LoadFreebiesMapFlow(
    private val upstream: Flow<ShpStoreFreebieList>,
    private val useCase: ShpItemPageStoreUseCase<*>,
    private val product: ShpItemPageProduct
) : Flow<ShpItemPageProduct> {

    override suspend fun collect(collector: FlowCollector<ShpItemPageProduct>) {
        // Every collection gets the same product and use case, so repeated collections start from
        // the same input.
        upstream.collect(
            collector = LoadFreebiesMapCollector(
                collector = collector,
                useCase = useCase,
                product = product
            )
        )
    }
}
