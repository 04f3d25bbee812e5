@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.yahoo.mobile.client.android.ecauction.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.combineInternal

// Emits true only when the latest values of all source flows are true.
private class AllTrueFlow(private val flows: Array<Flow<Boolean>>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // combineInternal emits only after every flow has produced a value, so the folded array
        // holds no nulls.
        combineInternal(collector, flows, { arrayOfNulls<Boolean>(flows.size) })
        {
            emit(
                it.fold(true, Boolean::and)
            )
        }
    }
}
