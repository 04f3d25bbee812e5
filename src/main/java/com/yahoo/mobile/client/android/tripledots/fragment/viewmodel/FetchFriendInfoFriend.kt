/*
 * Returns the friend from the given view model by calling its getFriend in its scope.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import com.yahoo.mobile.client.android.tripledots.model.papi.PapiFriend

internal suspend fun fetchFriendInfoFriend(model: C2cProfileViewModel): PapiFriend? = with(model) {
    getFriend()
}
