/*
 * Passes on only the addon lists whose isValid() returns true; rejected lists are dropped with no
 * signal, so downstream may receive nothing at all.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreAddonList
import kotlinx.coroutines.flow.FlowCollector

class LoadAddonFilterCollector(
    private val collector: FlowCollector<ShpStoreAddonList>
) : FlowCollector<ShpStoreAddonList> {
    override suspend fun emit(value: ShpStoreAddonList) {
        if (value.isValid()) {
            collector.emit(value)
        }
    }
}
