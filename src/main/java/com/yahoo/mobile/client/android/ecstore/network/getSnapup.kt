/*
 * Top-level suspend wrapper that takes no arguments and returns the result of
 * ECStoreClient.getSnapup directly.
 */
package com.yahoo.mobile.client.android.ecstore.network

public suspend fun getSnapup() = ECStoreClient.getSnapup()
