/*
 * Collects a shared Boolean flow, discarding values; returns only when cancelled.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.collect

internal suspend fun awaitInitialFlow(initialFlow: SharedFlow<Boolean>) {
    initialFlow.collect()
}
