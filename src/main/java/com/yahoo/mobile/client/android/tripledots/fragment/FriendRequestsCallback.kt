/*
 * Function object that hands each FriendRequests value to the fragment, which updates its friend
 * request count from it.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.model.FriendRequests

internal class FriendRequestsCallback(private val fragment: C2cProfileFragment) :
    (FriendRequests) -> Unit {
    override fun invoke(friendRequests: FriendRequests) {
        fragment.updateFriendRequestCount(friendRequests)
    }
}
