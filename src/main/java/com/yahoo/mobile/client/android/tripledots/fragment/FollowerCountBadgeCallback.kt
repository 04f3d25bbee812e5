/*
 * Function object that forwards each follower count, which may be null, to the fragment's badge
 * update.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

internal class FollowerCountBadgeCallback(private val fragment: C2cProfileFragment) :
    (Long?) -> Unit {
    override fun invoke(count: Long?) {
        fragment.updateFollowerCountBadge(count)
    }
}
