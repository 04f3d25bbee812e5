/*
 * Singleton one-string callback; invoke ignores its argument and has no effect.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

internal object PreviewStringAction2: (String) -> Unit {
    override fun invoke(it: String) {
        // Do nothing
    }
}
