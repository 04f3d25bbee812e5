package com.yahoo.mobile.client.android.ecstore.network

/**
 * topic and description are forwarded unchanged; empty strings are not rejected here.
 */
internal suspend fun insertStoreQuestion(storeId: String, topic: String, description: String): ECAddStoreQuestionResponse {
    return ECStoreClient.insertStoreQuestion(storeId, topic, description)
}
