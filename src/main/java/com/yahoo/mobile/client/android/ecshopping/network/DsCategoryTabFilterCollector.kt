/*
 * Lets a collector of single tab filters receive whole filter responses. Each response is
 * unwrapped, and only its dsCategoryTabFilter value is passed on.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpDsCategoryTabFilter
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpDsCategoryTabFilters

import kotlinx.coroutines.flow.FlowCollector

internal class DsCategoryTabFilterCollector(
    private val collector: FlowCollector<ShpDsCategoryTabFilter?>,
) : FlowCollector<ShpDsCategoryTabFilters> {
    override suspend fun emit(value: ShpDsCategoryTabFilters) {
        // The downstream type is nullable, so a missing filter is forwarded as null.
        collector.emit(value.dsCategoryTabFilter)
    }
}
