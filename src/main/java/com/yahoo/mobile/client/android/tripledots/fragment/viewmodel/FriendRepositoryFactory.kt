/*
 * Function object that builds a new C2cFriendRepository on every call, passing the fixed string
 * "C2cProfileViewModel".
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import com.yahoo.mobile.client.android.tripledots.fragment.repository.C2cFriendRepository

internal object FriendRepositoryFactory : () -> C2cFriendRepository {
    override fun invoke() = C2cFriendRepository("C2cProfileViewModel")
}
