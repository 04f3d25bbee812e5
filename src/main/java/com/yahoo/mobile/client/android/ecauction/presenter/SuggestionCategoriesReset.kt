package com.yahoo.mobile.client.android.ecauction.presenter

import kotlinx.coroutines.CompletableDeferred

/**
 * Replaces the suggestion categories deferred with a fresh one for each emitted text.
 */
internal class SuggestionCategoriesReset(
    private val presenter: AucMainPostFragmentPresenter
) {
    /**
     * text is not read; each emission just cancels any pending deferred so waiters do not get a
     * stale result.
     */
    suspend operator fun invoke(text: String) {
        presenter.suggestionCategoriesCompletableDeferred?.cancel()
        presenter.suggestionCategoriesCompletableDeferred = CompletableDeferred()
    }
}
