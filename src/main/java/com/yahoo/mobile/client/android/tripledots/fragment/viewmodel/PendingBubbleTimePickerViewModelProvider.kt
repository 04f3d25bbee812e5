/*
 * Factory that hands the picker view model its channel id, channel delegate and telemetry tracker,
 * which a no-argument constructor could not supply.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker

class PendingBubbleTimePickerViewModelProvider(
    private val channelId: String,
    private val channelDelegate: TDSChannelDelegate,
    private val telemetryTracker: TelemetryTracker
) : ViewModelProvider.Factory {

    /**
     * Builds only PendingBubbleTimePickerViewModel. Any other class throws IllegalStateException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Also passes for ViewModel itself or any other supertype, because the check asks whether
        // the requested class can hold the picker view model.
        if (!modelClass.isAssignableFrom(PendingBubbleTimePickerViewModel::class.java)) {
            throw IllegalStateException("Unsupported view model class: $modelClass")
        }

        return PendingBubbleTimePickerViewModel(channelId, channelDelegate, telemetryTracker) as T
    }
}
