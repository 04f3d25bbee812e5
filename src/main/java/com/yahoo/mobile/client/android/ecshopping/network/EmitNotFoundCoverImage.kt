/*
 * Emits ShpCoverImage.NOT_FOUND for any throwable given, matching the shape of a flow catch
 * handler.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCoverImage

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ShpCoverImage>.emitNotFoundCoverImage(throwable: Throwable) {

    emit(ShpCoverImage.NOT_FOUND)
}
