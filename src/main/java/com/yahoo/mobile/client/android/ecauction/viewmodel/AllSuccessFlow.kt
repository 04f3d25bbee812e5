/*
 * Adapts a flow of validation result lists into a flow of booleans: each collection collects
 * upstream and hands every list to AllSuccessCollector.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.validator.ValidationResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AllSuccessFlow (private val upstream: Flow<List<ValidationResult>>) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(AllSuccessCollector(collector))
    }
}
