/*
 * Sets the refresh flag, suspends for one second (1000 ms) and then clears it, so it must run
 * inside a coroutine.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.composables

import androidx.compose.runtime.MutableState
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay

private suspend fun simulateRefresh(isRefreshing: MutableState<Boolean>) {
    isRefreshing.value = true
    delay(TimeUnit.SECONDS.toMillis(1L))
    isRefreshing.value = false
}
