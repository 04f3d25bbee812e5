/*
 * Function object that adds each Disposable it is invoked with to the supplied
 * CompositeDisposable, keeping the subscription under that container's control.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

private class ItemPageStoreViewModelOnAddToProductCollectionClick4(
    private val compositeDisposable: CompositeDisposable,
) : Function1<Disposable, Unit> {
    override fun invoke(disposable: Disposable) {
        // Clearing the composite disposes everything it holds, including this disposable.
        compositeDisposable.add(disposable)
    }
}
