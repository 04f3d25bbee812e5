/*
 * Function object that passes each received TDSImUser profile to the fragment's updateProfile.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.model.TDSImUser

internal class ProfileUpdateCallback(private val fragment: C2cProfileFragment) : (TDSImUser) -> Unit {
    override fun invoke(profile: TDSImUser) {
        fragment.updateProfile(profile)
    }
}
