/*
 * Returns the following count by calling getFollowingCount on the given view model.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

internal suspend fun fetchFriendInfoFollowingCount(model: C2cProfileViewModel): Int = with(model) {
    getFollowingCount()
}
