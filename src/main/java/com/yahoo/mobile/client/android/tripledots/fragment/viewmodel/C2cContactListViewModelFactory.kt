package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.tripledots.delegation.c2cprofile.TDSC2cProfileDelegate
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker

/**
 * A provider class must be provided
 * for an operation as it requires the setting of properties that have to be created by external
 * objects(e.g. user ID, profile delegate).
 */
internal class C2cContactListViewModelFactory(
    private val imUserId: String,
    private val c2cProfileDelegate: TDSC2cProfileDelegate,
    private val telemetryTracker: TelemetryTracker
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Builds C2cContactListViewModel when modelClass is that class or a supertype of it. The
        // cast to T is unchecked, and any unrelated class throws IllegalStateException instead of
        // returning null.
        return when {
            modelClass.isAssignableFrom(C2cContactListViewModel::class.java) -> C2cContactListViewModel(imUserId, c2cProfileDelegate, telemetryTracker)
            else -> throw IllegalStateException("Unsupported view model class: $modelClass")
        } as T
    }
}
