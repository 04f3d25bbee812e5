/*
 * Adapts a downstream collector of UI-model lists so it can receive values typed as T, casting
 * each one to a list first.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDiffAbleUiModel
import kotlinx.coroutines.flow.FlowCollector

internal class UpdateAdapterRedDotsCollector<T>(
    private val collector: FlowCollector<List<ShpDiffAbleUiModel>>,
) : FlowCollector<T> {
    // Forwards each upstream list as a mutable copy
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T) {
        // If the value is not a list, this cast throws ClassCastException.
        collector.emit((value as List<ShpDiffAbleUiModel>).toMutableList())
    }
}
