package com.yahoo.mobile.client.android.ecshopping.ui.addtocart

/**
 * Told when an add-to-cart view is tapped, before the add-to-cart flow runs.
 */
interface ShpAddToCartOnViewClickListener {
    fun onClick(view: ShpAddToCartView)
}
