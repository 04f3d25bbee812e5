/*
 * Function object that builds a new C2cFollowingRepository on every call, passing the fixed string
 * "C2cProfileViewModel".
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import com.yahoo.mobile.client.android.tripledots.fragment.repository.C2cFollowingRepository

internal object FollowingRepositoryFactory : () -> C2cFollowingRepository {
    override fun invoke() = C2cFollowingRepository("C2cProfileViewModel")
}
