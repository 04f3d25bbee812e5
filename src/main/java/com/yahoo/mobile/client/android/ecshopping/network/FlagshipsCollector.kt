/*
 * Unwraps each flagship list response and forwards its flagships to the wrapped collector.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFlagship
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFlagshipList

import kotlinx.coroutines.flow.FlowCollector

internal class FlagshipsCollector(
    private val collector: FlowCollector<List<ShpFlagship>>,
) : FlowCollector<ShpFlagshipList> {
    override suspend fun emit(value: ShpFlagshipList) {
        // A null flagships field becomes an empty list, so downstream never receives null.
        collector.emit(value.flagships ?: emptyList())
    }
}
