/*
 * Stores each emitted batch of live listings in the shared map, then fetches auction listing items
 * for the map's keys through the view model's product repository and emits them downstream.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

internal class PrepareWorkspaceProductCollector(
    private val downstream: FlowCollector<List<AucListingItem>>,
    private val liveListingMap: Ref.ObjectRef<Map<String, ECLiveListing>>,
    private val viewModel: AucLivePostViewModel
) : FlowCollector<List<ECLiveListing>> {

    override suspend fun emit(value: List<ECLiveListing>) {
        // A missing app listing id becomes the empty key, and when keys repeat, associateBy keeps
        // the last listing.
        liveListingMap.element = value.associateBy { it.appListingId ?: "" }.toMap()
        val result = viewModel.productRepository.getMultipleItemInformation(
            liveListingMap.element.keys.toList()
        )
        downstream.emit(result)
    }

}
