package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import com.yahoo.mobile.client.android.ecauction.models.uimodel.LiveListingPropertyUiModel
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

internal class PrepareWorkspaceListingCollector(
    private val downstream: FlowCollector<List<ECLiveListing>>,
    private val liveListingMap: Ref.ObjectRef<Map<String, ECLiveListing>>
) : FlowCollector<List<AucListingItem>> {

    override suspend fun emit(value: List<AucListingItem>) {
        // First we update the listing item first, then we get a list of live-listing.
        value.forEach { thisAucListingItem ->
            val listing = liveListingMap.element[thisAucListingItem.id]
            // Items whose id is not in the shared map are ignored; matching listings are mutated
            // in place.
            listing?.apply {
                aucListingItem = thisAucListingItem
            }
        }

        // Build a new listing list that leaves out unavailable products
        val result: List<ECLiveListing> = liveListingMap.element.values.mapNotNull {
            // Properties other than auction, store or shopping are always dropped.
            when (LiveListingPropertyUiModel.of(it.property)) {
                LiveListingPropertyUiModel.Auction -> {
                    // if auction listing item is null, don't set it to result list
                    if (it.aucListingItem != null) {
                        it
                    } else {
                        null
                    }
                }
                LiveListingPropertyUiModel.Store,
                LiveListingPropertyUiModel.Shopping -> {
                    // Store and shopping listings are kept only when their status is exactly
                    // "onTheMarket".
                    if ("onTheMarket" == it.status) {
                        it
                    } else {
                        null
                    }
                }
                else -> {
                    null
                }
            }
        }
        // Output follows the map's iteration order, not the order of the incoming items.
        downstream.emit(result)
    }

}
