/*
 * Suspending mock hooks for fetching and deleting friends; each returns a nullable string.
 */
package com.yahoo.mobile.client.android.tripledots.network.mock

internal interface MockFriendApiDispatcher {
    suspend fun getFriends(): String?
    suspend fun deleteFriends(): String?
}
