/*
 * Zero-argument callback that forwards add-to-cart clicks to the fragment's handler.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

internal class ShpItemPageFragmentAddToCartClick(private val fragment: ShpItemPageFragment) : () -> Unit {
    override fun invoke() {
        fragment.onClickAddToCartButton()
    }
}
