/*
 * Thin suspend wrappers over ApiClient for the browsing history: reading one page by offset and
 * limit, deleting one listing, or clearing all of them.
 */
package com.yahoo.mobile.client.android.ecauction.models.repositories

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.PrismBrowsingHistory
import com.yahoo.mobile.client.android.ecauction.models.PrismBrowsingListing

class BrowsingHistoryRepository {

    /**
     * A null response throws NullPointerException here instead of becoming an empty history.
     */
    suspend fun getBrowsingHistory(offset: Int, limit: Int): PrismBrowsingHistory =
        ApiClient.getPrismBrowsingHistory(offset, limit)!!

    suspend fun deleteListing(listing: PrismBrowsingListing) {
        ApiClient.deletePrismBrowsingHistoryListing(
            listingId = listing.id ?: ""
        )
    }

    suspend fun deleteAllListings() {
        ApiClient.deletePrismBrowsingHistory()
    }
}
