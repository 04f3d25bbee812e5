/*
 * Forwards each Boolean a flow emits to the presenter's view as the live candidate list menu
 * item's activated state; nothing happens while the view is null.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import kotlinx.coroutines.flow.FlowCollector

class AucItemPageContainerPresenterLiveCandidateListCollector(private val presenter: AucItemPageContainerPresenter) :
    FlowCollector<Boolean> {
    
    override suspend fun emit(value: Boolean) {
        presenter.view?.setLiveCandidateListMenuItemActivatedState(value)
    }
}
