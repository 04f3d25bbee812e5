/*
 * Confirm click handler that passes the config's isCheckout flag to the view's all-spec button
 * callback.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

internal class AllSpecConfigClick(
    private val view: ShpSpecChooserView,
    private val config: ShpSpecChooserConfig
) : () -> Unit {
    override fun invoke() {
        view.onClickButtonInAllSpecPage(config.isCheckout)
    }
}
