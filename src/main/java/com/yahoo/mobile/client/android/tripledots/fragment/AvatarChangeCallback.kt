/*
 * Reacts to an avatar change result by clearing the fragment's cached user profile on success.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback

internal class AvatarChangeCallback(private val fragment: C2cProfileFragment) : TDSCallback<Unit> {
    override fun onSuccess(response: Unit) {
        fragment.viewModel.clearUserProfileCache()
    }

    /**
     * Failures are ignored, so the cached profile stays as it was.
     */
    override fun onFailure(throwable: Throwable) {
    }

}
