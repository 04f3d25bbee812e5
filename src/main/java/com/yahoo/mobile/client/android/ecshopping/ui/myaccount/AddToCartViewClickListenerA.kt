package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartOnViewClickListener
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartView
import com.yahoo.mobile.client.android.ecshopping.uimodels.RepurchaseProductUiModel

/**
 * Hands a tap on a repurchase card's add-to-cart view on with the product the card shows. Views
 * bound to anything other than a repurchase product are ignored.
 */
internal abstract class AddToCartViewClickListenerA(
    @Suppress("unused") private val fragment: MyAccountFragment
) : ShpAddToCartOnViewClickListener {

    override fun onClick(view: ShpAddToCartView) {
        val item = view.data as? RepurchaseProductUiModel ?: return
        onAddToCartClick(view, item.productId, item.title)
    }

    abstract fun onAddToCartClick(addToCartView: ShpAddToCartView, productId: String, productName: String)
}
