/*
 * Function object that registers every incoming Disposable with the CompositeDisposable passed at
 * construction, so that container controls the subscription's lifetime.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

private class ItemPageStoreViewModelOnAddToProductCollectionClick2(
    private val compositeDisposable: CompositeDisposable,
) : Function1<Disposable, Unit> {
    override fun invoke(disposable: Disposable) {
        // If the composite was already disposed, add disposes this disposable immediately.
        compositeDisposable.add(disposable)
    }
}
