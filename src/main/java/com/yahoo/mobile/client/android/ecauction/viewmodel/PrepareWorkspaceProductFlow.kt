/*
 * Flow stage that collects upstream live-listing lists through a PrepareWorkspaceProductCollector,
 * so each list refills the shared map and is passed on as the fetched auction listing items; every
 * collection gets a new collector on the same map reference.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

private class PrepareWorkspaceProductFlow(
    private val upstream: Flow<List<ECLiveListing>>,
    private val liveListingMap: Ref.ObjectRef<Map<String, ECLiveListing>>,
    private val viewModel: AucLivePostViewModel
) : Flow<List<AucListingItem>> {

    override suspend fun collect(collector: FlowCollector<List<AucListingItem>>) {
        upstream.collect(
            PrepareWorkspaceProductCollector(
                collector, liveListingMap, viewModel
            )
        )
    }
}
