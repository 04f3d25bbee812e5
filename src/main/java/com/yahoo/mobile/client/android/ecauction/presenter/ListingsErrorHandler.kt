package com.yahoo.mobile.client.android.ecauction.presenter

internal suspend fun handleListingsError(e: Throwable, presenter: AucLivePlayerForHostPresenter) {
    // Message is built but not logged
    "$e get product fail"
    // On any failure the view gets an empty list, and the error is not rethrown.
    presenter.view?.updateProductModule(ArrayList())
}
