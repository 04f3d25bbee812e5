/*
 * Backs product-collection changes and loading with ECStoreClient calls, turning each failed call
 * into a thrown exception. Add, remove and batch remove throw IllegalStateException through
 * error() when the client reports failure. Add throws StoCollectionLimitException instead when the
 * first error code is 10301. Preload reads a first page of 200 to learn the total, caps it at
 * 1000, fetches the other pages concurrently and flattens them in page order.
 */
package com.yahoo.mobile.client.android.ecstore.collection

import com.yahoo.mobile.client.android.ecstore.exception.StoCollectionLimitException
import com.yahoo.mobile.client.android.ecstore.models.InsertCollectionResult
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionItem
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionRepository
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class StoProductCollectionRepository : CollectionRepository {

    override suspend fun addItem(item: CollectionItem) {
        val response = ECStoreClient.insertProductIntoCollection(item.id)
        // A null response counts as a failure, just like a response whose isOk is false.
        if (!(response?.isOk ?: false)) {
            // Any missing link in this chain, or a result of another type, gives a null code,
            // which falls through to the generic error below.
            val errorCode = (response?.response?.result as? InsertCollectionResult)?.errorList?.errors?.firstOrNull()?.errorCode
            if (errorCode == 10301) {
                throw StoCollectionLimitException()
            }

            error("Failed to add item to product collection")
        }
    }

    override suspend fun batchRemoveItems(items: List<CollectionItem>) {
        if (!ECStoreClient.batchDeleteProductFromCollection(items.map { it.id })) {
            error("Failed to batch remove items from product collection")
        }
    }

    override suspend fun removeItem(item: CollectionItem) {
        if (!ECStoreClient.deleteProductFromCollection(item.id)) {
            error("Failed to remove item from product collection")
        }
    }

    override suspend fun preloadItems(): List<CollectionItem> = coroutineScope {
        val start = 1
        val size = 200

        val firstPage = ECStoreClient.getProductCollectionsLite(start, size)
            ?: error("Failed to preload product collection (start=$start)")

        var totalCount = firstPage.total
        // The total is logged before it is capped, so the tracker sees the uncapped count.
        if (totalCount > 1000) {
            SplunkTracker.logCollectionCountOverMax(totalCount)
            totalCount = 1000
        }

        val remainingCount = totalCount - size
        // This is ceiling division of the rest of the items into pages. For total 450,
        // remainingCount is 250, which gives 1 + 1 = 2 pages. For a total of 200 or less,
        // remainingCount is zero or negative and this yields 0, so the range below is empty.
        val remaining = (remainingCount / size) + (if (remainingCount % size > 0) 1 else 0)

        val remainingPagesResponse = (1..remaining).map {
            // Offsets are 1-based steps of size. With a capped total of 1000, the four pages start
            // at 201, 401, 601 and 801.
            val nextStart = start + it * size
            // Inside coroutineScope, one failing fetch cancels the others and rethrows from
            // preloadItems. awaitAll keeps the results in request order.
            async {
                ECStoreClient.getProductCollectionsLite(nextStart, size)
                    ?: error("Failed to preload product collection (start=$nextStart)")
            }
        }.awaitAll()

        // Combine all items, skipping products without an id
        (listOf(firstPage) + remainingPagesResponse)
            .flatMap { it.products }
            .mapNotNull { product -> product.productId?.let { CollectionItem(it, product) } }
    }
}
