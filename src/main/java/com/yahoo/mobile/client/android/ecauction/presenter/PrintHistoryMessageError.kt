/*
 * Handles a history-flow failure by printing its stack trace only.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Unit>.printHistoryMessageError(e: Throwable) = e.printStackTrace()
