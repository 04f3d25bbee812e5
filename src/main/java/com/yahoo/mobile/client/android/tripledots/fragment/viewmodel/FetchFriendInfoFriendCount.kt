/*
 * Returns a friend count, passing the model's imUserId for non-owners and no argument for owners.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

internal suspend fun fetchFriendInfoFriendCount(
    model: C2cProfileViewModel,
    isOwner: Boolean
): Int =
    with(model) { if (!isOwner) getFriendCount(imUserId) else getFriendCount() }
