/*
 * Casts each incoming value to ShpCoverImageData and emits its cover image to the wrapped
 * collector, so values of any other type throw ClassCastException.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCoverImage
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCoverImageData

import kotlinx.coroutines.flow.FlowCollector

internal class CoverImageMapCollector<T>(private val collector: FlowCollector<ShpCoverImage>) : FlowCollector<T> {

    override suspend fun emit(value: T) {

        (value as ShpCoverImageData).let {

            // A null coverImage is replaced by ShpCoverImage.NOT_FOUND, so downstream never
            // receives null.
            collector.emit(it.coverImage ?: ShpCoverImage.NOT_FOUND)
        }
    }
}
