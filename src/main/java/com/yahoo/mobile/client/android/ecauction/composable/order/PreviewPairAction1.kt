/*
 * Singleton two-string callback whose invoke ignores both arguments and does nothing.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

internal object PreviewPairAction1: (String, String) -> Unit {
    override fun invoke(first: String, second: String) {
        // Do nothing
    }
}
