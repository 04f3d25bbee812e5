/*
 * Click handler that calls the view's all-spec button callback with false.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

internal class AllSpecFalseClick(private val view: ShpSpecChooserView) : () -> Unit {
    override fun invoke() {
        view.onClickButtonInAllSpecPage(false)
    }
}
