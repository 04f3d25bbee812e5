/*
 * Maps each spec value key from the source flow to the photo currently held for it in the view
 * model's spec image state map.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SpecImageClickFlow(
    private val sourceFlow: Flow<*>,
    private val model: AucPostSpecEditorFragmentViewModel
) : Flow<ECEditPhoto> {

    override suspend fun collect(collector: FlowCollector<ECEditPhoto>) {
        sourceFlow.collect {
            val specValue = it as String
            // Keys with no state entry are skipped, not emitted.
            model.specImageStateMap[specValue]?.value?.let { photo ->
                collector.emit(photo)
            }
        }
    }
}
