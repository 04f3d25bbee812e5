/*
 * A single suspending hook that returns a nullable P13n entities string;
 * MockGraphQLServiceDispatcher holds one.
 */
package com.yahoo.mobile.client.android.tripledots.network.mock

internal interface MockGetP13nEntitiesDispatcher {
    suspend fun getP13nEntities(): String?
}
