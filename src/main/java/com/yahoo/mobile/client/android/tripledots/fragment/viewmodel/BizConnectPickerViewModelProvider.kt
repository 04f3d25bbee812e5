/*
 * Builds BizConnectPickerViewModel for a ViewModelProvider and hands it the telemetry tracker this
 * factory holds, which the view model uses to log errors.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker

internal class BizConnectPickerViewModelProvider(
    private val telemetryTracker: TelemetryTracker
) : ViewModelProvider.Factory {
    /**
     * The unchecked cast holds because an instance is made only when modelClass accepts
     * BizConnectPickerViewModel; any other class throws.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only BizConnectPickerViewModel or a supertype is built; any other class throws.
        return when {
            modelClass.isAssignableFrom(BizConnectPickerViewModel::class.java) ->
                BizConnectPickerViewModel(telemetryTracker)
            else -> throw IllegalStateException("Unsupported view model class: $modelClass")
        } as T
    }
}
