/*
 * Singleton two-string callback; invoke ignores both arguments and has no effect.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

internal object PreviewPairAction2: (String, String) -> Unit {
    override fun invoke(first: String, second: String) {
        // Do nothing
    }
}
