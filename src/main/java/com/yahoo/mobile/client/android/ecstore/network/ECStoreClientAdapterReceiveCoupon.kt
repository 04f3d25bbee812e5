/*
 * Passes secretKey to ECStoreClient.receiveCoupon and returns its Boolean result.
 */
package com.yahoo.mobile.client.android.ecstore.network

internal suspend fun receiveCoupon(secretKey: String): Boolean {
    return ECStoreClient.receiveCoupon(secretKey)
}
