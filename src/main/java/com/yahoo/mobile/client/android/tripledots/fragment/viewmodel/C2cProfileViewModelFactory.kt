/*
 * Supplies the view model provider with a C2cProfileViewModel built from the user id, data
 * delegate and telemetry tracker held here, because that model needs constructor arguments that a
 * default factory cannot give.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.tripledots.delegation.c2cprofile.TDSC2cProfileDataDelegate
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker

class C2cProfileViewModelFactory(
    private val imUserId: String,
    private val dataDelegate: TDSC2cProfileDataDelegate,
    private val telemetryTracker: TelemetryTracker
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype of C2cProfileViewModel; any other class ends
        // in an IllegalStateException from error.
        if (modelClass.isAssignableFrom(C2cProfileViewModel::class.java)) {
            return C2cProfileViewModel(
                imUserId,
                dataDelegate,
                telemetryTracker
            ) as T
        }
        error("Unsupported view model class: $modelClass")
    }
}
