/*
 * Converts the search model with toStoSearchDataModel, then hands the converted model to
 * ECStoreClient's product-listing search and returns that result.
 */
package com.yahoo.mobile.client.android.ecstore.network

import com.yahoo.mobile.client.android.ecstore.search.ECSearchDataModel

suspend fun ECStoreClientAdapter.searchForProductListing(model: ECSearchDataModel) = ECStoreClient.searchForProductListing(model.toStoSearchDataModel())
