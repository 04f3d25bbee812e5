/*
 * Completes the view model's current suggested-categories deferred with each emitted list, handing
 * it to whoever awaits that deferred.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import kotlinx.coroutines.flow.FlowCollector

private class SuggestedCategoriesCollector(val viewModel: AucMainPostFragmentV2ViewModel) : FlowCollector<List<List<NevecCategory>>?> {
    override suspend fun emit(value: List<List<NevecCategory>>?) {
        // Nothing happens when the deferred is null, and an already completed deferred ignores
        // later values.
        viewModel.suggestedCategoriesDeferred?.complete(value)
    }
}
