/*
 * Flips a boolean refresh key on every call, whatever value is passed in.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

import androidx.compose.runtime.MutableState

private class AucMyOrdersTabRefreshToggle(
    private val tabRefreshKey: MutableState<Boolean>
) : suspend (Boolean) -> Unit {
    override suspend fun invoke(value: Boolean) {
        // Observers should react to the flip, not the value: two calls in a row return the key to
        // its starting value.
        tabRefreshKey.value = !tabRefreshKey.value
    }
}
