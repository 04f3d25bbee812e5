package com.yahoo.mobile.client.android.ecauction.presenter

import kotlinx.coroutines.CompletableDeferred

/**
 * Cancels the pending suggested-category deferred and prepares a fresh one for the next request.
 */
internal class CancelSuggestedNevecCategoriesAction(private val presenter: AucMainPostFragmentPresenter) {

    /**
     * The argument is ignored; calling this only resets the deferred.
     */
    suspend operator fun invoke(
        arg: String
    ) {
        // The old deferred is cancelled first so anyone awaiting it stops, instead of waiting for
        // a result that belongs to an earlier request.
        presenter.suggestedNevecCategoriesCompletableDeferred?.cancel()
        presenter.suggestedNevecCategoriesCompletableDeferred = CompletableDeferred()
    }
}
