/*
 * Returns the following flag by calling getIsFollowing on the given view model.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

internal suspend fun fetchFriendInfoIsFollowing(model: C2cProfileViewModel): Boolean = with(model) {
    getIsFollowing()
}
