/*
 * Builds C2cProfileSettingsViewModel with the tracker and IM user held by this factory, which
 * NewInstanceFactory's no-argument construction cannot supply.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker

class C2cProfileSettingsViewModelFactory(private val telemetryTracker: TelemetryTracker, private val imUser: TDSImUser) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not checked, so every request gets a C2cProfileSettingsViewModel cast to
        // T.
        return C2cProfileSettingsViewModel(telemetryTracker, imUser) as T
    }

}
