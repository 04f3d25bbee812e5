package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.validator.ValidationResult
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards one Boolean per list to the wrapped collector, in upstream order and in the caller's
 * coroutine.
 */
class AllSuccessCollector(private val collector: FlowCollector<Boolean>) :
    FlowCollector<List<ValidationResult>> {
    // Emits true when every validation result is a success (also for an empty list)
    override suspend fun emit(value: List<ValidationResult>) {
        collector.emit(value.all { it is ValidationResult.Success })
    }
}
