/*
 * Emits the ShpKimochi.NOT_FOUND constant as a fallback value, whatever throwable is passed in.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpKimochi
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ShpKimochi>.emitNotFoundKimochi(e: Throwable) {
    emit(ShpKimochi.NOT_FOUND)
}
