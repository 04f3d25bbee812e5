/*
 * Builds C2cProfileBgEditorViewModel with the notification and tracker held by this factory, which
 * NewInstanceFactory's no-argument construction cannot supply.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import android.app.Notification

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker

class C2cProfileBgEditorViewModelFactory (private val notification: Notification, private val telemetryTracker: TelemetryTracker) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not checked, so every request gets a C2cProfileBgEditorViewModel cast to
        // T.
        return C2cProfileBgEditorViewModel(notification, telemetryTracker) as T
    }

}
