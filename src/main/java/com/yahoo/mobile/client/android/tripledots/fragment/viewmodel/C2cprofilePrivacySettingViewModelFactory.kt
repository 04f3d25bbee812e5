/*
 * Builds C2cprofilePrivacySettingViewModel with the stored telemetry tracker when the view model
 * provider asks for it.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker

class C2cprofilePrivacySettingViewModelFactory(
    private val telemetryTracker: TelemetryTracker
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts that class or a supertype; any other class throws IllegalStateException through
        // error.
        if (modelClass.isAssignableFrom(C2cprofilePrivacySettingViewModel::class.java)) {
            return C2cprofilePrivacySettingViewModel(
                telemetryTracker
            ) as T
        }
        error("Unsupported view model class: $modelClass")
    }
}
