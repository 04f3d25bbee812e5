/*
 * On a successful avatar change, clears the fragment view model's cached user profile; failures
 * are ignored.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback

private class AvatarChangeCallback(private val fragment: C2cProfileSettingsFragment) : TDSCallback<Unit> {
    override fun onSuccess(response: Unit) {
        fragment.viewModel.clearUserProfileCache()
    }

    override fun onFailure(throwable: Throwable) {

    }

}
