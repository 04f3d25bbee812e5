/*
 * Suspending wrapper forwarding storeId and messageId unchanged to ECStoreClient.getStoreQna.
 */
package com.yahoo.mobile.client.android.ecstore.network

suspend fun getStoreQna(storeId: String, messageId: String) = ECStoreClient.getStoreQna(storeId, messageId)
