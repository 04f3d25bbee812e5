/*
 * A single suspending hook for a nullable explore-categories JSON string;
 * MockGraphQLServiceDispatcher holds one.
 */
package com.yahoo.mobile.client.android.tripledots.network.mock

internal interface MockGetExploreCategoriesDispatcher {
    suspend fun getExploreCategoriesJsonString(): String?
}
