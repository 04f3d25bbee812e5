/*
 * Emits an empty category list and never reads the throwable, so every failure looks the same as
 * an empty path.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategory
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<List<ShpCategory>>.emitEmptyCategoryPath(e: Throwable) {
    emit(emptyList())
}
