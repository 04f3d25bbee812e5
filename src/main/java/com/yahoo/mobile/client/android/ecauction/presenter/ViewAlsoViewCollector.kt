/*
 * Applies each emitted product list to the item page, hiding the module when the list is empty and
 * otherwise storing and showing it.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import kotlinx.coroutines.flow.FlowCollector

private class ViewAlsoViewCollector(private val presenter: AucItemPagePresenter) :
    FlowCollector<List<MNCProduct>> {

    override suspend fun emit(value: List<MNCProduct>) {
        // Lists that arrive while no view is attached are dropped.
        val view = presenter.view ?: return
        if (value.isEmpty()) {
            view.setViewAlsoViewModuleVisibility(false)
            return
        }
        presenter.store.resetViewAlsoViewListings(value)
        view.notifyViewAlsoViewListingsChanges()
        view.setViewAlsoViewModuleVisibility(true)
    }
}
