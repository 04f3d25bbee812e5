/*
 * Wraps an addon-list flow so that collecting it forwards only valid lists, through a new
 * LoadAddonFilterCollector for each collect call.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreAddonList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LoadAddonFilterFlow(
    val flow: Flow<ShpStoreAddonList>
) : Flow<ShpStoreAddonList> {
    override suspend fun collect(collector: FlowCollector<ShpStoreAddonList>) {
        flow.collect(LoadAddonFilterCollector(collector))
    }
}
