/*
 * Emits a default-constructed breaking info; the receiver-plus-Throwable signature matches a Flow
 * catch handler.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpBreakingInfo
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ShpBreakingInfo>.emitEmptyBreakingInfo(throwable: Throwable) {
    emit(ShpBreakingInfo())
}
