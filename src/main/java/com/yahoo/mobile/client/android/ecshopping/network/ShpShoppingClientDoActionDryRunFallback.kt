/*
 * Emits ShpActionResult.NOT_FOUND in place of a dry-run result, whatever throwable is passed.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpActionResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ShpActionResult>.emitDryRunFallback(_e: Throwable) {
    emit(ShpActionResult.NOT_FOUND)
}
