/*
 * Flow stage that collects the upstream lists of auction listing items through a
 * PrepareWorkspaceListingCollector, which matches them to entries in the shared live-listing map
 * and emits only the listings still available.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

private class PrepareWorkspaceListingFlow(
    private val upstream: Flow<List<AucListingItem>>,
    private val liveListingMap: Ref.ObjectRef<Map<String, ECLiveListing>>
) : Flow<List<ECLiveListing>> {

    override suspend fun collect(collector: FlowCollector<List<ECLiveListing>>) {
        upstream.collect(
            PrepareWorkspaceListingCollector(collector, liveListingMap)
        )
    }

}
