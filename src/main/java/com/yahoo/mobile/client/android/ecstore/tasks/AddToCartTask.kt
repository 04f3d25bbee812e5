/*
 * Adds one product spec to a cart through client.insertItemIntoCart, then tells an optional
 * listener the outcome, refreshes the cart badge count and shows a toast. A null or false result
 * counts as failure. The listener is held weakly, so a listener that has already been collected is
 * simply not called.
 */
package com.yahoo.mobile.client.android.ecstore.tasks

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.deputy.CartBadgeUpdater
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.lang.ref.WeakReference

class AddToCartTask(
    private val buyType: Int,
    private val storeId: String,
    private val productId: String,
    private val specId: Int,
    private val cartNumber: Int,
    private val addonProductIds: String?,
    listener: OnAddToCartEventListener?
): ECAsyncTask<Void?, Void, Boolean>() {

    companion object {
        const val BUY_TYPE_SHOPPING_CART: Int = 0
        /**
         * A purchase-now add skips the success toast, but a failure toast still shows for either
         * buy type.
         */
        const val BUY_TYPE_PURCHASE_NOW: Int = 1
    }

    private var onAddToCartEventListenerRef: WeakReference<OnAddToCartEventListener>? = null

    init {
        listener?.let {
            onAddToCartEventListenerRef = WeakReference(it)
        }
    }

    override fun doInBackground(vararg params: Void?): Boolean {
        // Cart number and spec id are sent as strings, and a null reply falls back to false.
        @Suppress("USELESS_ELVIS")
        return client.insertItemIntoCart(
                storeId,
                cartNumber.toString(),
                productId,
                specId.toString(),
                addonProductIds) ?: false
    }

    override fun onPostExecute(result: Boolean?) {
        super.onPostExecute(result)
        val result = result == true

        onAddToCartEventListenerRef?.let {
            it.get()?.let { listener ->
                listener.onAddToCartCompleted(result, buyType, storeId, productId, specId.toString())
            }
        }

        // Runs whether or not the add succeeded, after the listener has been told.
        CartBadgeUpdater.refreshCartCount()

        if (result) {
            if (buyType != BUY_TYPE_PURCHASE_NOW) {
                showToast(string(R.string.sto_error_add_into_cart_success))
            }
        } else {
            showToast(string(R.string.sto_error_add_into_cart_fail))
        }
    }

    interface OnAddToCartEventListener {
        fun onAddToCartCompleted(
            succeed: Boolean,
            buyType: Int,
            storeId: String?,
            productId: String?,
            specId: String?
        )
    }
}
