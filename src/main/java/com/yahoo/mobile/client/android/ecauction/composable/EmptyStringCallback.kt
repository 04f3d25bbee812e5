/*
 * A shared no-op text callback that ignores whatever string it receives.
 */
package com.yahoo.mobile.client.android.ecauction.composable

private object EmptyStringCallback : (String) -> Unit {
    override fun invoke(text: String) {
        // do nothing
    }
}
