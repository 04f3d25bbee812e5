/*
 * Narrows a flow of post-type events to a flow of product names by collecting the source through a
 * NotNullCollector that skips null names.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.event.PostTypeEvent
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ProductNameFlow(private val flow : Flow<PostTypeEvent<PostDataModel>>) : Flow<String> {

    /**
     * Each collect subscribes to the source flow again, and it finishes when the source completes
     * or fails.
     */
    override suspend fun collect(collector: FlowCollector<String>) {
        flow.collect(NotNullCollector(collector))
    }
}
