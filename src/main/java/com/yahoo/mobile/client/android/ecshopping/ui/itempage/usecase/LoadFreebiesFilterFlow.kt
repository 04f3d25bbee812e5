/*
 * Applies the isValid filter to an upstream freebie-list flow: each collect call runs
 * upstream.collect once through a new LoadFreebiesFilterCollector.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreFreebieList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LoadFreebiesFilterFlow(
    private val upstream: Flow<ShpStoreFreebieList>
) : Flow<ShpStoreFreebieList> {

    override suspend fun collect(collector: FlowCollector<ShpStoreFreebieList>) {
        // Upstream exceptions reach the caller unchanged, since nothing catches them.
        upstream.collect(collector = LoadFreebiesFilterCollector(collector = collector))
    }
}
