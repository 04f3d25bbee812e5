/*
 * Function object that passes each new FriendStatusType to the fragment's status-change handler
 * and holds no state apart from the fragment.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.model.FriendStatusType

internal class FriendStatusCallback(private val fragment: C2cProfileFragment) :
    (FriendStatusType) -> Unit {
    override fun invoke(friendStatusType: FriendStatusType) {
        fragment.onFriendStatusChanged(friendStatusType)
    }
}
