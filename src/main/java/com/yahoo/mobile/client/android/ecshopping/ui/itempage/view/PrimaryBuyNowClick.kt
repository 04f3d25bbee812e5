package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

/**
 * Callable for the primary buy-now button that delegates to the fragment's handler.
 */
class PrimaryBuyNowClick(private val fragment: ShpItemPageFragment) : () -> Unit {
    override fun invoke() {
        fragment.onClickBuyNowButton()
    }
}
