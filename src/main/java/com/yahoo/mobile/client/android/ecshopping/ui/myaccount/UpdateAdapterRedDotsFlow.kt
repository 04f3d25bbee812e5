/*
 * Wraps an upstream flow of UI-model lists so that each collection routes its emissions through
 * UpdateAdapterRedDotsCollector.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDiffAbleUiModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class UpdateAdapterRedDotsFlow(
    private val upstream: Flow<List<ShpDiffAbleUiModel>>
) : Flow<List<ShpDiffAbleUiModel>> {
    override suspend fun collect(collector: FlowCollector<List<ShpDiffAbleUiModel>>) {
        // Each collect call builds a new adapter around that caller's collector, so the downstream
        // gets mutable copies.
        upstream.collect(UpdateAdapterRedDotsCollector(collector))
    }
}
