/*
 * Forwards clicks to the same fragment handler as ShpItemPageFragmentNotifyMeWhenStartClick.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

private class ShpItemPageFragmentNotifyMeWhenStartAddonClick(private val fragment: ShpItemPageFragment) : () -> Unit {
    override fun invoke() {
        fragment.onClickNotifyMeWhenStartButton()
    }
}
