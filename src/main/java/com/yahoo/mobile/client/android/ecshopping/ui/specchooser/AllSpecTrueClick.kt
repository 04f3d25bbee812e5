/*
 * Click handler that calls the view's all-spec button callback with true.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

internal class AllSpecTrueClick(private val view: ShpSpecChooserView) : () -> Unit {
    override fun invoke() {
        view.onClickButtonInAllSpecPage(true)
    }
}
