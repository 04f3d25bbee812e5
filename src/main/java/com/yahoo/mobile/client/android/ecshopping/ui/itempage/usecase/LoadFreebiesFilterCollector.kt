/*
 * Forwards each freebie list to the wrapped collector only when its isValid flag is true.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreFreebieList
import kotlinx.coroutines.flow.FlowCollector

class LoadFreebiesFilterCollector(
    private val collector: FlowCollector<ShpStoreFreebieList>
) : FlowCollector<ShpStoreFreebieList> {

    override suspend fun emit(value: ShpStoreFreebieList) {
        // Invalid lists are dropped silently, not raised as errors.
        if (!value.isValid) return
        collector.emit(value = value)
    }
}
