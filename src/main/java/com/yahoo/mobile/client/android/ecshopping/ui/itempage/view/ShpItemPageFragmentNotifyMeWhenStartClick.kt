/*
 * Zero-argument callback forwarding notify-me-when-start button clicks to the fragment's handler.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

internal class ShpItemPageFragmentNotifyMeWhenStartClick(private val fragment: ShpItemPageFragment) : () -> Unit {
    override fun invoke() {
        fragment.onClickNotifyMeWhenStartButton()
    }
}
