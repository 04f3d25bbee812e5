/*
 * Presents a product picker by keeping the picked MNCProduct in a BroadcastProductPickerStore and
 * pushing it to an attached view. The view is held from attachView until detachView, and every
 * view call is null-safe, so calls made after detach do nothing. startPresenting redisplays any
 * product already selected, and onOkClicked reports it and then closes the fragment.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.BroadcastProductPickerStore
import com.yahoo.mobile.client.android.ecauction.view.BroadcastProductPickerView
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

class AucBroadcastProductPickerPresenter : AucPresenter<BroadcastProductPickerView> {

    private var view: BroadcastProductPickerView? = null
    private val store = BroadcastProductPickerStore()

    override fun attachView(view: BroadcastProductPickerView) {
        this.view = view
    }

    override fun startPresenting() {
        // Display the live product that was being picked
        store.selectedProduct?.let { product ->
            view?.onSelectedProductChanged(product)
        }
    }

    /**
     * Does nothing while no product is selected; a missing item URL or title is sent as an empty
     * string.
     */
    fun onOkClicked() {
        store.selectedProduct?.let { product ->
            view?.notifyProductPicked(product.itemUrl.orEmpty(), product.getTitle().orEmpty())
            view?.closeFragment()
        }
    }

    override fun stopPresenting() {
    }

    override fun detachView() {
        this.view = null
    }

    fun getSelectedProduct(): MNCProduct? {
        return store.selectedProduct
    }

    fun setSelectedProduct(mncProduct: MNCProduct?) {
        store.selectedProduct = mncProduct
    }
}
