package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.UIModule
import kotlinx.coroutines.flow.FlowCollector

/**
 * After this collector received modules, it would send uiModules to view in order to render uiModules.
 */

class AucLandingPageFragmentPresenterSetupModuleAndTasksCollector(
    private val presenter: AucLandingPageFragmentPresenter
) : FlowCollector<List<UIModule<*>>> {

    /**
     * Forwards each emitted list unchanged. It is dropped if no view is attached at that moment.
     */
    override suspend fun emit(value: List<UIModule<*>>) {
        val modules = value
        presenter.view?.updateUIModules(modules)
    }
}
