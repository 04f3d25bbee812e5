/*
 * Hands each emitted category list to the presenter's shared deferred; the cancel action replaces
 * that deferred with a fresh one.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.NevecCategory

import kotlinx.coroutines.flow.FlowCollector

/**
 * Completes the pending suggested-category deferred with the received categories.
 */
internal class NevecCategoriesCollector(private val presenter: AucMainPostFragmentPresenter) :
    FlowCollector<List<List<NevecCategory>>?> {
    override suspend fun emit(value: List<List<NevecCategory>>?) {
        // Only the first value reaches a given deferred, since later complete calls on it are
        // ignored; a null deferred skips the call.
        presenter.suggestedNevecCategoriesCompletableDeferred?.complete(value)
    }
}
