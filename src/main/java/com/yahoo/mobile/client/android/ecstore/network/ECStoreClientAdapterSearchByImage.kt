/*
 * Forwards an image search, with optional store and category filters and a start and count for
 * paging, to ECStoreClient and returns its result as is.
 */
package com.yahoo.mobile.client.android.ecstore.network

suspend fun ECStoreClientAdapter.searchByImage(imageId: String, storeId: String?, categoryIds: String?, start: Int, count: Int) =
        ECStoreClient.searchByImage(imageId, storeId, categoryIds, start, count)
