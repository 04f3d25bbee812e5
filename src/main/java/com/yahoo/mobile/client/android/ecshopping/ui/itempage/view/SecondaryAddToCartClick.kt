package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

/**
 * Callable for the secondary add-to-cart button, using the same fragment handler as the primary
 * one.
 */
class SecondaryAddToCartClick(private val fragment: ShpItemPageFragment) : () -> Unit {
    override fun invoke() {
        fragment.onClickAddToCartButton()
    }
}
