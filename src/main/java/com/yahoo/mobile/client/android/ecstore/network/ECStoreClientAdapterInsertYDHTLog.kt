/*
 * Calls ECStoreClient.insertYDHTLog with no arguments and returns its Boolean.
 */
package com.yahoo.mobile.client.android.ecstore.network

internal suspend fun insertYDHTLog(): Boolean {
    return ECStoreClient.insertYDHTLog()
}
