/*
 * Emits the NOT_FOUND category-with-children value without inspecting the throwable, so every
 * error gives the same result.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategoryWithChildren
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ShpCategoryWithChildren>.emitNotFoundCategoryWithChildren(e: Throwable) {
    emit(ShpCategoryWithChildren.NOT_FOUND)
}
