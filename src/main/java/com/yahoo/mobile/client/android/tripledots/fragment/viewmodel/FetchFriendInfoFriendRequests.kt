/*
 * Returns the friend requests by calling getFriendRequests on the given view model in its scope.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import com.yahoo.mobile.client.android.tripledots.model.FriendRequests

internal suspend fun fetchFriendInfoFriendRequests(model: C2cProfileViewModel): FriendRequests = with(model) {
    getFriendRequests()
}
