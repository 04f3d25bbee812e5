/*
 * Passes the five string arguments to ECStoreClient.insertItemIntoCart, unchanged and in order,
 * and returns its Boolean.
 */
package com.yahoo.mobile.client.android.ecstore.network

internal suspend fun insertItemIntoCart(
    storeId: String,
    cartNumber: String,
    productId: String,
    specId: String,
    addonProductIds: String
): Boolean {
    return ECStoreClient.insertItemIntoCart(storeId, cartNumber, productId, specId, addonProductIds)
}
