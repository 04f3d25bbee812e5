package com.yahoo.mobile.client.android.ecauction.models

/**
 * Wraps a live listing and auction listing item into a Pair.
 *
 * Replaces: { listing, item -> listing to item }
 */
internal suspend fun listingPairUpdate(
    listing: ECLiveListing,
    item: AucListingItem
): Pair<ECLiveListing, AucListingItem> {
    // The listing goes first and the item second.
    return Pair(listing, item)
}
