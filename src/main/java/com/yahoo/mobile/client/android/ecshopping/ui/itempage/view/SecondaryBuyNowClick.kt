package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

/**
 * Callable for the secondary buy-now button that calls the fragment's buy-now handler.
 */
class SecondaryBuyNowClick(private val fragment: ShpItemPageFragment) : () -> Unit {
    override fun invoke() {
        fragment.onClickBuyNowButton()
    }
}
