/*
 * Forwards each emitted list, including null, into whichever deferred the presenter holds when the
 * value arrives.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.ECCategories
import kotlinx.coroutines.flow.FlowCollector

/**
 * Completes the suggestion categories deferred with the latest value.
 */
internal class SuggestionCategoriesCollector(
    private val presenter: AucMainPostFragmentPresenter
) : FlowCollector<List<ECCategories>?> {

    override suspend fun emit(value: List<ECCategories>?) {
        // With no deferred nothing happens, and a deferred that is already complete keeps its
        // first value.
        presenter.suggestionCategoriesCompletableDeferred?.complete(value)
    }
}
