/*
 * Function object meant to be registered as an observer: each cart item list it receives is passed
 * straight to the cart product list adapter's submitList.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.android.ecstore.models.ECShoppingCart
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoCartProductListAdapter

class CartListObserver(private val cartAdapter: StoCartProductListAdapter) :
        (List<ECShoppingCart.ECShoppingCartItem>) -> Unit {
    override fun invoke(cartList: List<ECShoppingCart.ECShoppingCartItem>) {
        cartAdapter.submitList(cartList)
    }

}
