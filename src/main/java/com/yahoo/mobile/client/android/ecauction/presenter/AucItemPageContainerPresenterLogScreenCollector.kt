/*
 * Calls the presenter's logScreen once for every Unit a flow emits.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import kotlinx.coroutines.flow.FlowCollector

class AucItemPageContainerPresenterLogScreenCollector(private val presenter: AucItemPageContainerPresenter) :
    FlowCollector<Unit> {
    
    override suspend fun emit(value: Unit) {
        presenter.logScreen()
    }
}
