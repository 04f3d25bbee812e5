/*
 * Returns the followers from the given view model by calling its getFollowers in its scope.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import com.yahoo.mobile.client.android.tripledots.model.papi.PapiFollowings

internal suspend fun fetchFriendInfoFollowers(model: C2cProfileViewModel): PapiFollowings? = with(model) {
    getFollowers()
}
