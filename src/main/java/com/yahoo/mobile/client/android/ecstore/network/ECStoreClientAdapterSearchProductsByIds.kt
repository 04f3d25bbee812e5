/*
 * Passes the list of product ids unchanged to ECStoreClient's id search.
 */
package com.yahoo.mobile.client.android.ecstore.network

suspend fun ECStoreClientAdapter.searchProductsByIds(productIds: List<String>) = ECStoreClient.searchProductsByIds(productIds)
