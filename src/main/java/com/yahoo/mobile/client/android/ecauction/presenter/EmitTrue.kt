/*
 * Emits a single true value into the collecting boolean flow.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Boolean>.emitTrue() = emit(true)
