/*
 * Collects products from the user's favorite sellers' booth listings, asking each seller for two
 * items at a time and taking turns between sellers. A queue of seller ids with offsets is loaded
 * from the API on first use and kept between calls, so each call of getFavoriteSellersItem resumes
 * where the last one stopped. A seller leaves the queue when its request fails, comes back empty
 * or returns fewer than two items.
 */
package com.yahoo.mobile.client.android.ecauction.models.repositories

import android.util.Log
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive

class NewArrivalsRepository(private val spaceId: String) {

    /**
     * Each entry is a seller still to page through, with the next offset to ask for; it is shared
     * by all calls on this instance.
     */
    private lateinit var queryRequestQueue: ConcurrentLinkedQueue<QueryData>

    private suspend fun getConcurrentLinkedQueueFromApi() {
        try {
            val favSellersIdCollection = ApiClient.getFavSellersIdCollection()
            queryRequestQueue = ConcurrentLinkedQueue(favSellersIdCollection.map { QueryData(it) })
        } catch (e: Throwable) {
            // Any failure leaves an empty but initialized queue, so later calls return an empty
            // list and do not retry the API.
            queryRequestQueue = ConcurrentLinkedQueue()
        }
    }

    private suspend fun getSearchResult(sellerId: String, offset: Int, limit: Int): MNCSearchResult? =
        try {
            ApiClient.getBoothListings(sellerId, null, 0, offset, limit, spaceId)
        } catch (e: Throwable) {
            // A failed request gives null, which the caller treats like an empty page, so the
            // seller is dropped.
            null
        }

    suspend fun getFavoriteSellersItem(limit: Int): List<MNCProduct> = coroutineScope {

        if (!this@NewArrivalsRepository::queryRequestQueue.isInitialized) {
            getConcurrentLinkedQueueFromApi()
        }

        val fetchedList = mutableListOf<MNCProduct>()
        var fetchedCount = 0

        while (fetchedCount < limit &&
            queryRequestQueue.peek() != null &&
            isActive
        ) {
            // poll can still return null if the queue emptied after peek; continue then rechecks
            // the loop condition, which ends the loop.
            val queryData = queryRequestQueue.poll() ?: continue
            // get searchResult
            val searchResult = getSearchResult(queryData.ecid, queryData.offset, COUNT_PER_REQUEST)

            // process data
            if (searchResult != null && searchResult.products.isNotEmpty()) {
                val qty = searchResult.products.size
                // With limit 3, two items already fetched and a full page of 2, this gives 1, so
                // the list never grows past limit.
                val availableCount = getAvailableCount(limit, fetchedCount, qty)
                val subList = searchResult.products.take(availableCount)
                fetchedList.addAll(subList)
                fetchedCount += availableCount

                // Only a full page hints at more items. The seller goes to the back of the queue
                // with its offset moved past the items taken, so items cut off by the limit are
                // asked for again later. For example, offset 0 with 1 of 2 items taken is requeued
                // at offset 1.
                if (qty == COUNT_PER_REQUEST) {
                    // add left queryData into queue
                    queryRequestQueue.add(queryData.copy(offset = queryData.offset + availableCount))
                }
            }
        }
        Log.d(TAG, "fetched item count: ${fetchedList.size}")
        Log.d(TAG, "left queue size: ${queryRequestQueue.size}")
        return@coroutineScope fetchedList
    }

    /**
     * If the new items would pass limit, returns the room left. Otherwise returns qtyToAdd, capped
     * at COUNT_PER_REQUEST.
     */
    private fun getAvailableCount(limit: Int, accumulatedQty: Int, qtyToAdd: Int): Int =
        if ((accumulatedQty + qtyToAdd) > limit) {
            limit - accumulatedQty
        } else {
            if (qtyToAdd >= COUNT_PER_REQUEST) COUNT_PER_REQUEST else qtyToAdd
        }

    data class QueryData(val ecid: String, val offset: Int = 0)

    companion object {
        private const val TAG = "NewArrivalsRepository"
        private const val COUNT_PER_REQUEST = 2
    }
}
