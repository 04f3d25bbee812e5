/*
 * Suspending wrapper that forwards the image id, category ids and category level unchanged to
 * ECStoreClient.
 */
package com.yahoo.mobile.client.android.ecstore.network

internal suspend fun getImageSearchGroups(imageId: String, categoryIds: String, categoryLevel: Int) =
    ECStoreClient.getImageSearchGroups(imageId, categoryIds, categoryLevel)
