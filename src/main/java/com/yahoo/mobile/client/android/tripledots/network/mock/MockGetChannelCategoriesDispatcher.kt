/*
 * A single suspending hook that supplies a nullable channel-categories JSON string for mocking.
 */
package com.yahoo.mobile.client.android.tripledots.network.mock

internal interface MockGetChannelCategoriesDispatcher {
    suspend fun getChannelCategoriesJsonString(): String?
}
