package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.ECCategories

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Uses each upstream string to call the API and emits the result.
 */
class StartPresenting10MapFlow(
    private val flow: Flow<String>
) : Flow<List<ECCategories>> {
    /**
     * Lookups happen in the order the strings arrive, one at a time, because collection is
     * sequential.
     */
    override suspend fun collect(collector: FlowCollector<List<ECCategories>>) {
        flow.collect(StartPresenting10MapCollector(collector))
    }
}
