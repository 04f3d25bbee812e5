/*
 * Singleton one-string callback whose invoke ignores its argument and does nothing.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

internal object PreviewStringAction1: (String) -> Unit {
    override fun invoke(it: String) {
        // Do nothing
    }
}
