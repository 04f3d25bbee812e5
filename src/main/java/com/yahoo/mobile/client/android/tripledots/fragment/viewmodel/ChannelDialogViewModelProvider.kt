/*
 * Factory that builds ChannelDialogViewModel with the given, possibly null, telemetry tracker and
 * rejects every other class.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker

class ChannelDialogViewModelProvider(
    private val telemetryTracker: TelemetryTracker?
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also matches when a supertype such as ViewModel is requested.
        return if (modelClass.isAssignableFrom(ChannelDialogViewModel::class.java)) {
            ChannelDialogViewModel(
                telemetryTracker
            ) as T
        } else {
            // Any unrelated class fails here rather than returning null.
            throw IllegalStateException("Unsupported view model class: $modelClass")
        }
    }
}
