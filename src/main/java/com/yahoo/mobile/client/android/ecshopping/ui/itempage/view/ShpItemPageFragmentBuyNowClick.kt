/*
 * Zero-argument callback forwarding buy-now button clicks to the fragment's handler.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

internal class ShpItemPageFragmentBuyNowClick(private val fragment: ShpItemPageFragment) : () -> Unit {
    override fun invoke() {
        fragment.onClickBuyNowButton()
    }
}
