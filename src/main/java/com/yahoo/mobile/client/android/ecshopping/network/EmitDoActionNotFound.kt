/*
 * Works as a flow error handler that ignores the failure and emits NOT_FOUND as the single
 * fallback action result.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpActionResult

import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits [ShpActionResult.NOT_FOUND] whatever the [cause] is.
 */
@Suppress("UNUSED_PARAMETER")
internal suspend fun FlowCollector<ShpActionResult>.emitDoActionNotFound(
    cause: Throwable,
) {
    emit(ShpActionResult.NOT_FOUND)
}
