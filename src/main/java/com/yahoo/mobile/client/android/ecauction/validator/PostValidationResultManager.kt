/*
 * Keeps the latest ValidationResult for each source in a Compose state map. After each put or
 * remove, it emits a snapshot of all stored results on a flow that replays the last list to new
 * collectors.
 */
package com.yahoo.mobile.client.android.ecauction.validator

import androidx.compose.runtime.mutableStateMapOf
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

// Holds validation results keyed by source and publishes the current list on every change.
class PostValidationResultManager {
    private val resultStateMap = mutableStateMapOf<String, ValidationResult>()

    private val resultsMutableSharedFlow: MutableSharedFlow<List<ValidationResult>> =
        MutableSharedFlow(replay = 1)
    val resultsSharedFlow: SharedFlow<List<ValidationResult>> = resultsMutableSharedFlow.asSharedFlow()

    fun getFailures(): List<ValidationResult.Failure> {
        return resultStateMap.values.filterIsInstance<ValidationResult.Failure>()
    }

    fun getValidationResult(source: String): ValidationResult? {
        return resultStateMap[source]
    }

    suspend fun putValidationResult(result: ValidationResult) {
        resultStateMap[result.source] = result
        // Emits a fresh copy of the values, and a second result for the same source replaces the
        // first.
        resultsMutableSharedFlow.emit(resultStateMap.values.toList())
    }

    suspend fun removeValidationResult(source: String) {
        // Removing an unknown source still emits the unchanged list.
        resultStateMap.remove(source)
        resultsMutableSharedFlow.emit(resultStateMap.values.toList())
    }
}
