package com.yahoo.mobile.client.android.ecauction.models

import com.yahoo.mobile.client.android.ecauction.util.ECLiveUtils

/**
 * Side-effect action that updates a live listing's seller info from an auction listing item.
 *
 * Replaces:
 *   onEach { (listing, item) -> ECLiveUtils.updateLiveListingSellerInfo(listing, item) }
 */
internal suspend fun updateSellerInfoAction(pair: Pair<ECLiveListing, AucListingItem>) {
    // The listing is first and is updated using the item, which is second.
    ECLiveUtils.updateLiveListingSellerInfo(pair.first, pair.second)
}
