/*
 * No-argument callable that only forwards each invocation to the given dismiss callback.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

internal class DismissOffShelfAction(
    private val onDismissClicked: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onDismissClicked()
    }
}
