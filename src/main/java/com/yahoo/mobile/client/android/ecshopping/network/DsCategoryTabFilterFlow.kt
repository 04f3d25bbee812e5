/*
 * Maps a flow of filter responses to a flow of their tab filters. Each collect call collects
 * upstream once through a DsCategoryTabFilterCollector, so every upstream response yields exactly
 * one emission.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpDsCategoryTabFilter
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpDsCategoryTabFilters

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DsCategoryTabFilterFlow(
    private val upstream: Flow<ShpDsCategoryTabFilters>,
) : Flow<ShpDsCategoryTabFilter?> {
    override suspend fun collect(collector: FlowCollector<ShpDsCategoryTabFilter?>) {
        upstream.collect(DsCategoryTabFilterCollector(collector))
    }
}
