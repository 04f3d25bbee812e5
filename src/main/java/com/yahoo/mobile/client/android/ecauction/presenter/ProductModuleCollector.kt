/*
 * Collector that pushes each emitted listing list, empty ones included, to the view's product
 * module; emissions are dropped while the presenter has no view.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import kotlinx.coroutines.flow.FlowCollector

internal class ProductModuleCollector(private val presenter: AucLivePlayerForHostPresenter) : FlowCollector<List<ECLiveListing>> {
    override suspend fun emit(value: List<ECLiveListing>) {
        presenter.view?.updateProductModule(value)
    }
}
