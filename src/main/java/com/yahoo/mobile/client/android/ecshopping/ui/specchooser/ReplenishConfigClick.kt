/*
 * Replenish-notify click handler that passes the config's isCheckout flag to the view's
 * replenish-notify page callback.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

internal class ReplenishConfigClick(
    private val view: ShpSpecChooserView,
    private val config: ShpSpecChooserConfig
) : () -> Unit {
    override fun invoke() {
        view.onClickButtonInReplenishNotifyPage(config.isCheckout)
    }
}
