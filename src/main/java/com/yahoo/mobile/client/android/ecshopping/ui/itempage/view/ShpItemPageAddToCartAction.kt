/*
 * Wraps the fragment's add-to-cart click handler as a no-argument function value.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

internal class ShpItemPageAddToCartAction(private val fragment: ShpItemPageFragment) : () -> Unit {
    override fun invoke() {
        fragment.onClickAddToCartButton()
    }
}
