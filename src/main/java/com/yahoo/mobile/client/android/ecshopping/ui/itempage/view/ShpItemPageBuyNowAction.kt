/*
 * Wraps the fragment's buy-now click handler as a no-argument function value.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

internal class ShpItemPageBuyNowAction(private val fragment: ShpItemPageFragment) : () -> Unit {
    override fun invoke() {
        fragment.onClickBuyNowButton()
    }
}
