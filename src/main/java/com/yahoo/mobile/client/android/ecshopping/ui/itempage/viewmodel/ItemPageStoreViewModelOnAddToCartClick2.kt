/*
 * Function object that hands each Disposable it receives to the CompositeDisposable given to its
 * constructor, tying the subscription to that container.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

private class ItemPageStoreViewModelOnAddToCartClick2(
    private val compositeDisposable: CompositeDisposable,
) : Function1<Disposable, Unit> {
    override fun invoke(disposable: Disposable) {
        // Disposing or clearing the composite later disposes this entry along with the others.
        compositeDisposable.add(disposable)
    }
}
