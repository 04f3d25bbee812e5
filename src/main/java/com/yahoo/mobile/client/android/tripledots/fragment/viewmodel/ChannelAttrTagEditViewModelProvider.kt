/*
 * Builds ChannelAttrTagEditViewModel for a ViewModelProvider and passes it the optional telemetry
 * tracker; any other requested class throws IllegalStateException.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker

class ChannelAttrTagEditViewModelProvider(
    private val telemetryTracker: TelemetryTracker?
) : ViewModelProvider.Factory {
    /**
     * The cast holds because an instance is made only when modelClass accepts the tag edit view
     * model.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(ChannelAttrTagEditViewModel::class.java)) {
            ChannelAttrTagEditViewModel(telemetryTracker) as T
        } else {
            throw IllegalStateException("Unsupported view model class: $modelClass")
        }
    }
}
