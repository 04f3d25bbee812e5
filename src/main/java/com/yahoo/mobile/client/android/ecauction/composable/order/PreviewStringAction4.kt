/*
 * Singleton single-string callback whose invoke drops its argument without effect.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

internal object PreviewStringAction4: (String) -> Unit {
    override fun invoke(it: String) {
        // Do nothing
    }
}
