package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.FlowCollector

/**
 * Catch handler that emits nothing, so an upstream error ends the flow quietly.
 */
internal suspend fun FlowCollector<Int>.onScrollStateError(e: Throwable) {
    e.toString()
}
