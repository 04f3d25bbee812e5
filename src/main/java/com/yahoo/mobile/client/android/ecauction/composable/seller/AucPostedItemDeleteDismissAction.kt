/*
 * Wraps a no-argument dismiss callback as a function object that forwards each call unchanged.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

private class AucPostedItemDeleteDismissAction(
    private val onDismissClicked: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onDismissClicked()
    }
}
