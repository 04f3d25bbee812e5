package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker

/**
 * A provider class must be provided
 * for an operation as it requires the setting of properties that have to be created by external
 * objects(e.g. phone number).
 */
internal class C2cBindPhoneNumberViewModelProvider(
    private val defaultPhoneNumber: String?,
    private val telemetryTracker: TelemetryTracker
) : ViewModelProvider.Factory {
    /**
     * Only C2cBindPhoneNumberViewModel, or a supertype of it, can be requested here. The cast is
     * unchecked, and any other class throws IllegalStateException instead of returning null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            modelClass.isAssignableFrom(C2cBindPhoneNumberViewModel::class.java) ->
                C2cBindPhoneNumberViewModel(defaultPhoneNumber, telemetryTracker)
            else ->
                throw IllegalStateException("Unsupported view model class: $modelClass")
        } as T
    }
}
