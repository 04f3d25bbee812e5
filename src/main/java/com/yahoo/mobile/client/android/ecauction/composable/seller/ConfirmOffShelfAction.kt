/*
 * No-argument callable that only forwards each invocation to the given confirm callback.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

internal class ConfirmOffShelfAction(
    private val onConfirmClicked: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onConfirmClicked()
    }
}
