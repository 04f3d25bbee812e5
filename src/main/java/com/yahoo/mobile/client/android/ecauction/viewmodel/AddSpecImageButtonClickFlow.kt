/*
 * Turns each spec value key from the source flow into a (key, current photo) pair read from the
 * view model's spec image state map.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AddSpecImageButtonClickFlow(
    private val sourceFlow: Flow<*>,
    private val model: AucPostSpecEditorFragmentViewModel
) : Flow<Pair<String, ECEditPhoto>> {

    override suspend fun collect(collector: FlowCollector<Pair<String, ECEditPhoto>>) {
        sourceFlow.collect {
            val specValue = it as String
            // Keys with no state entry emit nothing.
            model.specImageStateMap[specValue]?.let { state ->
                collector.emit(specValue to state.value)
            }
        }
    }
}
