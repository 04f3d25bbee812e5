/*
 * Forwards each Boolean a flow emits to the presenter's view as the cart menu item's visibility;
 * nothing happens while the view is null.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import kotlinx.coroutines.flow.FlowCollector

class AucItemPageContainerPresenterCartVisibilityCollector(private val presenter: AucItemPageContainerPresenter) :
    FlowCollector<Boolean> {
    
    override suspend fun emit(value: Boolean) {
        presenter.view?.setCartMenuItemVisibility(value)
    }
}
