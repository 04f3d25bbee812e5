/*
 * Top-level suspend wrapper that passes start and count unchanged to
 * ECStoreClient.getSlingstoneProductsStream.
 */
package com.yahoo.mobile.client.android.ecstore.network

public suspend fun getSlingstoneProductsStream(start: Int, count: Int) =
    ECStoreClient.getSlingstoneProductsStream(start, count)
