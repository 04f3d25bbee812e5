/*
 * Flow collector that calls the view model's logScreen once for each Unit value it receives.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import kotlinx.coroutines.flow.FlowCollector

private class ScreenLogCollector(
    private val viewModel: AucItemPageContainerViewModelV2,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        viewModel.logScreen()
    }
}
