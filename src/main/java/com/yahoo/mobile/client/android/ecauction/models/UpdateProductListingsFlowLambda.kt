/*
 * Passes live listings that lack seller info through a per-item update step. The invoke operator
 * takes listings paired with app listing ids, returns a flow of the listings as they are when no
 * ids are given, and otherwise fetches item information for those ids. It then hands each listing
 * whose appListingId matches an item id to ECLiveUtils.updateLiveListingSellerInfo and emits the
 * same list.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.util.ECLiveUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf

internal class UpdateProductListingsFlowLambda {
    suspend operator fun invoke(productListingsToAppListingIds: Pair<List<ECLiveListing>, List<String>>) : Flow<List<ECLiveListing>> {
        val (productListings, withoutSellerInfoAppListingIds) = productListingsToAppListingIds

        // An empty id list skips the network call entirely.
        if (withoutSellerInfoAppListingIds.isEmpty()) {
            return flowOf(productListings)
        }

        val getMultipleItemInformationFlow: Flow<List<AucListingItem>> = flow {
            // The fetch is deferred until the returned flow is collected.
            emit(ApiClient.getMultipleItemInformation(withoutSellerInfoAppListingIds, true, null))
        }

        val productListingsResultFlow: Flow<List<ECLiveListing>> = combine(
            flowOf(productListings),
            getMultipleItemInformationFlow,
        ) { productListings, itemResponses ->
            val appListingIdToProductListingMap = productListings.associateBy { it.appListingId }

            // update product listings
            for (item in itemResponses) {
                // Items matching no listing are skipped; with duplicate appListingIds, associateBy
                // keeps only the last listing.
                val productListing = appListingIdToProductListingMap[item.id] ?: continue
                ECLiveUtils.updateLiveListingSellerInfo(productListing, item)
            }
            // The input list object itself is emitted, not a copy.
            productListings
        }

        return productListingsResultFlow
    }
}
