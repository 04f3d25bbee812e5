/*
 * Zero-argument callback forwarding replenish-notify button clicks to the fragment's handler.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

internal class ShpItemPageFragmentReplenishNotifyClick(private val fragment: ShpItemPageFragment) : () -> Unit {
    override fun invoke() {
        fragment.onClickReplenishNotifyButton()
    }
}
