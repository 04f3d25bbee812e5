/*
 * Function object that forwards each friend request greeting, which may be null, to the fragment's
 * greeting update.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

internal class FriendRequestGreetingCallback(private val fragment: C2cProfileFragment) :
    (String?) -> Unit {
    override fun invoke(message: String?) {
        fragment.updateFriendRequestGreeting(message)
    }
}
