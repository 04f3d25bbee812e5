/*
 * Loads listing data for one or many listings from ApiClient and from the ECAuctionClient query
 * client. The single-listing reads accept the critical-read and for-update flags and pass them on.
 * One call chains a second request that uses the seller from the first. The multi-listing reads
 * return only the entries that came back.
 */
package com.yahoo.mobile.client.android.ecauction.models.repositories

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

class ProductRepository {
    /**
     * The flow is cold, so the request runs again each time it is collected and emits exactly one
     * item.
     */
    fun getListingInformation(listingId: String, isCriticalRead: Boolean = false, isForUpdate: Boolean? = null): Flow<AucListingItem> = flow {
        val itemInformation = ApiClient.getItemInformation(listingId, isCriticalRead, isForUpdate)
        emit(itemInformation)
    }

    /**
     * The booth request needs the seller's ecid from the item, so the two calls must run in this
     * order; a null screenName becomes an empty string.
     */
    suspend fun getListingInformationWithStoreScreenName(listingId: String, isCriticalRead: Boolean = false, isForUpdate: Boolean? = null): Pair<String, AucListingItem> {
        val itemInfo = ApiClient.getItemInformation(listingId, isCriticalRead, isForUpdate)
        val boothInfo = ApiClient.getBoothInfo(itemInfo.seller.ecid)
        return boothInfo.screenName.orEmpty() to itemInfo
    }

    /** The listing's detail through the query client; fails when there is none. */
    suspend fun getProductDetail(listingId: String, isDetail: Boolean, fallbackData: Boolean): ECProductDetail? =
        ApiClient.getProductDetail(listingId, isDetail, fallbackData)

    /** The details of several listings in one query-client request; empty when there is no answer. */
    suspend fun getMultiProductDetail(listingIds: List<String>, isDetail: Boolean = true): List<ECProductDetail> =
        withContext(Dispatchers.IO) {
            // Runs on Dispatchers.IO; a null response or a null listing both give an empty list.
            ECAuctionClient.getInstance().getMultiProductItemInfo(listingIds, isDetail)?.listing.orEmpty()
        }

    suspend fun getMultipleItemInformation(listingIds: List<String>): List<AucListingItem> {
        val items = ArrayList<AucListingItem>()
        val result = ApiClient.getItems(listingIds)
        // Entries with a null result are skipped, so the list can be shorter than listingIds: for
        // three ids whose middle entry has no result, two items come back.
        result.forEach { item -> item.result?.let {
            items.add(it)
        } }
        return items
    }
}
