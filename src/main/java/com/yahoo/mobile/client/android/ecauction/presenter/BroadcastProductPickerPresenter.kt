/*
 * Mediates between a product picker screen and a store that holds the currently selected product.
 * The view is set by attachView and cleared by detachView, so every call to it is null-safe. The
 * selectedProduct property reads and writes straight through to the store, and startPresenting
 * replays any stored selection to the view. onOkClicked hands the chosen product back to the view
 * and then closes the screen, and stopPresenting disposes and clears subscriptions.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.BroadcastProductPickerStore
import com.yahoo.mobile.client.android.ecauction.view.BroadcastProductPickerView
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Presenter to pick Product for a broadcast
 */
class BroadcastProductPickerPresenter : Presenter<BroadcastProductPickerView> {

    private val compositeDisposable = CompositeDisposable()
    private val store = BroadcastProductPickerStore()

    private var view: BroadcastProductPickerView? = null
    private var uploadImageDisposable: Disposable? = null

    var selectedProduct: MNCProduct?
        get() = store.selectedProduct
        set(product) {
            store.selectedProduct = product
        }

    fun onOkClicked() {
        val product = store.selectedProduct
        if (product != null) {
            // A null item link or title is passed on as an empty string, and with no selection the
            // click does nothing.
            view?.notifyProductPicked(product.itemUrl ?: "", product.getTitle() ?: "")
            view?.closeFragment()
        }
    }

    override fun startPresenting() {
        val product = store.selectedProduct
        if (product != null) {
            view?.onSelectedProductChanged(product)
        }
    }

    override fun stopPresenting() {
        uploadImageDisposable?.dispose()
        compositeDisposable.clear()
    }

    override fun attachView(view: BroadcastProductPickerView) {
        this.view = view
    }

    override fun detachView() {
        this.view = null
    }
}
