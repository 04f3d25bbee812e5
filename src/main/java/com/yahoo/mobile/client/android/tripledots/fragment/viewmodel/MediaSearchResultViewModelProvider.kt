package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.tripledots.model.TDSMessageType
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker

/**
 * Creates MediaSearchResultViewModel for the given channel and message type.
 */
internal class MediaSearchResultViewModelProvider(
    private val channelId: String,
    private val msgType: TDSMessageType,
    private val telemetryTracker: TelemetryTracker,
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        when {
            modelClass.isAssignableFrom(MediaSearchResultViewModel::class.java) -> {
                // The view model constructor takes msgType before channelId.
                return MediaSearchResultViewModel(msgType, channelId, telemetryTracker) as T
            }
        }
        // Any other class fails with IllegalStateException.
        error("Unsupported view model class: $modelClass")
    }
}
