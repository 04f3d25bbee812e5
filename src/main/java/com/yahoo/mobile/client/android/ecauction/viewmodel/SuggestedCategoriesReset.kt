/*
 * On each new title, cancels any pending suggested-categories deferred and installs a fresh one
 * for SuggestedCategoriesCollector to complete.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.FlowCollector

private class SuggestedCategoriesReset(val viewModel: AucMainPostFragmentV2ViewModel) : FlowCollector<String> {
    override suspend fun emit(title: String) {
        // Cancelling first stops callers still awaiting the old deferred instead of leaving them
        // waiting.
        viewModel.suggestedCategoriesDeferred?.cancel()
        viewModel.suggestedCategoriesDeferred = CompletableDeferred()
    }
}
