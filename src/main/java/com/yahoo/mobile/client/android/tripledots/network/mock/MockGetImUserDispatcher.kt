/*
 * Suspending mock hooks for the get and put IM user responses; each returns a nullable string.
 */
package com.yahoo.mobile.client.android.tripledots.network.mock

internal interface MockGetImUserDispatcher {
    suspend fun getImUserJsonString(): String?
    suspend fun putImUserJsonString(): String?
}
