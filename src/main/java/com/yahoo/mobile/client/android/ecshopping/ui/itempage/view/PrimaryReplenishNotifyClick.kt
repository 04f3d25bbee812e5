package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

/**
 * Callable for the primary replenish-notify button that calls the fragment's matching handler.
 */
class PrimaryReplenishNotifyClick(
    private val fragment: ShpItemPageFragment
) : () -> Unit {
    override fun invoke() {
        fragment.onClickReplenishNotifyButton()
    }
}
