/*
 * Builds C2cProfileSharingViewModel with the given user id and tracker for ViewModelProvider. Any
 * other requested class makes it throw IllegalStateException.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker

class C2cProfileSharingViewModelFactory(private val imUserId : String, private val telemetryTracker: TelemetryTracker) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This check passes for the view model's own class and for any of its supertypes,
        // including ViewModel itself.
        if (modelClass.isAssignableFrom(C2cProfileSharingViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return C2cProfileSharingViewModel(imUserId, telemetryTracker) as T
        }
        throw IllegalStateException("Unsupported view model class: $modelClass")
    }
}
