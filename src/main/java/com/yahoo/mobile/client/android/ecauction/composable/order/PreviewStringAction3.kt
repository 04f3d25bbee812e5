/*
 * Singleton callback taking one string; invoke discards it and returns nothing.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

internal object PreviewStringAction3: (String) -> Unit {
    override fun invoke(it: String) {
        // Do nothing
    }
}
