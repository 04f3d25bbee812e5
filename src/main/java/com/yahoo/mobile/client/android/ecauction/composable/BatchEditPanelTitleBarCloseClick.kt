/*
 * Wraps a close callback in a function object that forwards each call.
 */
package com.yahoo.mobile.client.android.ecauction.composable

internal class BatchEditPanelTitleBarCloseClick(private val onCloseClick: () -> Unit) : (() -> Unit) {
    override fun invoke() {
        onCloseClick()
    }
}
