/*
 * A single suspending hook that supplies a nullable declared-categories string for mocking.
 */
package com.yahoo.mobile.client.android.tripledots.network.mock

internal interface MockGetDeclaredCategoriesDispatcher {
    suspend fun getDeclaredCategories(): String?
}
