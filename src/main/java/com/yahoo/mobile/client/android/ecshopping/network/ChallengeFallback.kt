/*
 * Emits ShpChallenge.NOT_FOUND and ignores the throwable, giving every failure one fixed result.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpChallenge
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ShpChallenge>.emitNotFoundChallenge(e: Throwable) {
    emit(ShpChallenge.NOT_FOUND)
}
