package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.event.PostTypeEvent
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel

/**
 * Passes the product name of each post event downstream, skipping null names.
 *
 * @param downstream receives the product names
 */
class StartPresenting10MapNotNullCollector(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<String>
) : kotlinx.coroutines.flow.FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        ((value as PostTypeEvent).data as PostDataModel).productName?.let {
            downstream.emit(it)
        }
    }
}
