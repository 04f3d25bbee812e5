/*
 * Presents a flow of ShpCoverImageData as a flow of ShpCoverImage; nothing runs until collect,
 * which collects the source through CoverImageMapCollector, emitting one image per source item.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCoverImage
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCoverImageData

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CoverImageMapFlow(private val flow: Flow<ShpCoverImageData>) : Flow<ShpCoverImage> {

    override suspend fun collect(collector: FlowCollector<ShpCoverImage>) {

        flow.collect(CoverImageMapCollector(collector))
    }

}
