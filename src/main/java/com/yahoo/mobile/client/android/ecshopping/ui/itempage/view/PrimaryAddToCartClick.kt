package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

/**
 * Callable for the primary add-to-cart button that calls the fragment's add-to-cart handler.
 */
class PrimaryAddToCartClick(private val fragment: ShpItemPageFragment) : () -> Unit {
    override fun invoke() {
        fragment.onClickAddToCartButton()
    }
}
