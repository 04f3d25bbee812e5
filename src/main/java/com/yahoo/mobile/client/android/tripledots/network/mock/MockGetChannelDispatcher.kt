/*
 * A single suspending hook that supplies a nullable channel JSON string for mocking.
 */
package com.yahoo.mobile.client.android.tripledots.network.mock

internal interface MockGetChannelDispatcher {
    suspend fun getChannelJsonString(): String?
}
