/*
 * Passes the enabled flag to the done button of the presenter's view; nothing happens while that
 * view is null.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

internal class StartPresentingDoneEnabler(
    private val presenter: AucLiveProfileEditorFragmentPresenter,
) {
    suspend operator fun invoke(enabled: Boolean) {
        presenter.view?.enableDoneButton(enabled)
    }
}
