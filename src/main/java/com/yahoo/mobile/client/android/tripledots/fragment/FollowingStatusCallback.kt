/*
 * Function object that forwards each following-status boolean to the fragment's change handler.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

internal class FollowingStatusCallback(private val fragment: C2cProfileFragment) :
    (Boolean) -> Unit {
    override fun invoke(following: Boolean) {
        fragment.onFollowingStatusChanged(following)
    }
}
