/*
 * Wraps a no-argument confirm callback as a function object that forwards each call unchanged.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

private class AucPostedItemDeleteConfirmAction(
    private val onConfirmClicked: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onConfirmClicked()
    }
}
