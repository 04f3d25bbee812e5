/*
 * Callback that adds each Disposable it receives to the CompositeDisposable given at construction,
 * so they can be disposed together.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

internal class CouponDisposableAdder(
    private val compositeDisposable: CompositeDisposable
) : (Disposable) -> Unit {
    override fun invoke(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }
}
