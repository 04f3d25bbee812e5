/*
 * Extracts the product name from each post-type event and passes it downstream, dropping events
 * whose name is null.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.event.PostTypeEvent
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel
import kotlinx.coroutines.flow.FlowCollector

internal class NotNullCollector(private val collector : FlowCollector<String>) : FlowCollector<PostTypeEvent<PostDataModel>> {

    override suspend fun emit(event: PostTypeEvent<PostDataModel>) {
        // Read into a local so the null check smart-casts it to a non-null String.
        val productName = event.data.productName
        // A null name produces no emission at all, so downstream never receives null.
        if (productName != null) collector.emit(productName)
    }
}
