/*
 * Suspending mock hooks for followers and followings; each returns a nullable string.
 */
package com.yahoo.mobile.client.android.tripledots.network.mock

internal interface MockFollowingApiDispatcher {
    suspend fun getFollowers(): String?
    suspend fun getFollowings(): String?
}
