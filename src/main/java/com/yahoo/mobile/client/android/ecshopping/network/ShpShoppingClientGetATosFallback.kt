/*
 * Emits ShpATos.NOT_FOUND instead of a fetched record, ignoring which throwable triggered it.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpATos
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ShpATos>.emitATosFallback(_e: Throwable) {
    emit(ShpATos.NOT_FOUND)
}
