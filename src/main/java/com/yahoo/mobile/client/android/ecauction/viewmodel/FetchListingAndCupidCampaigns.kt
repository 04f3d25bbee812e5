/*
 * Reads the first listing-item result and the first cupid campaigns value from the view model's
 * repository concurrently, and returns them together as a pair.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first

private suspend fun CoroutineScope.fetchListingAndCupidCampaigns(viewModel: AucItemPageViewModelV2): Pair<AucListingItem?, ECCupidCampaigns?> {
    // Both async blocks start before either await, so the two first() waits overlap within the
    // caller's scope.
    val deferredListingItemResult = async { viewModel.itemPageContainerRepository.listingItemResultFlow.first() }
    val deferredCupidCampaigns = async { viewModel.itemPageContainerRepository.cupidCampaignsFlow.first() }

    // Only the listing result goes through getOrNull; the campaigns value is passed on unchanged,
    // possibly null.
    val listingItem = deferredListingItemResult.await().getOrNull()
    val cupidCampaigns = deferredCupidCampaigns.await()

    return listingItem to cupidCampaigns
}
