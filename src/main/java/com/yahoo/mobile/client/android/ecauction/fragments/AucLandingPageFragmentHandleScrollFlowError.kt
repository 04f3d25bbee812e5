/*
 * Receives a Throwable, builds its string, drops it and emits nothing.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Int>.handleScrollFlowError(e: Throwable) {
    e.toString()
}
