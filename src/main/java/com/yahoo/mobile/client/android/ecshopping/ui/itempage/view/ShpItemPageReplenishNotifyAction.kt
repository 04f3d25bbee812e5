/*
 * Wraps the fragment's replenish-notify click handler as a no-argument function value for callers.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

internal class ShpItemPageReplenishNotifyAction(
    private val fragment: ShpItemPageFragment
) : () -> Unit{
    override fun invoke() {
        fragment.onClickReplenishNotifyButton()
    }
}
