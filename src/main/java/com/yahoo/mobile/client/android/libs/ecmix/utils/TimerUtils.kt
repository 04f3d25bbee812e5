/*
 * Cold flow that emits once after the initial delay, then again after each period, never
 * completing on its own; cancelling collection stops it.
 */
package com.yahoo.mobile.client.android.libs.ecmix.utils

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun tickerFlow(
    periodInMillis: Long,
    initialDelayInMillis: Long = 0L
): Flow<Unit> = flow {
    delay(initialDelayInMillis)
    emit(Unit)

    while (true) {
        delay(periodInMillis)
        emit(Unit)
    }
}
