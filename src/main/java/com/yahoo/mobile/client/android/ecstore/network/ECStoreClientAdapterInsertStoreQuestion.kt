/*
 * Sends a store question's topic and description to ECStoreClient and returns its nullable
 * response unchanged.
 */
package com.yahoo.mobile.client.android.ecstore.network

import com.yahoo.mobile.client.android.ecstore.models.StoreApiResponse

internal suspend fun insertStoreQuestion(storeId: String, topic: String, description: String): StoreApiResponse<Any>? {
    return ECStoreClient.insertStoreQuestion(storeId, topic, description)
}
