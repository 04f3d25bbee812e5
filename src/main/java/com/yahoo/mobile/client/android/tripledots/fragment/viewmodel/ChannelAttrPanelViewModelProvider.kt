/*
 * Makes the channel attribute panel view model for a ViewModelProvider from a bundle and an
 * optional telemetry tracker; a request for any other view model class throws.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker

/**
 * Reads the channel, name and avatar url that ChannelAttrPanelFragment.Builder put in [arguments].
 */
class ChannelAttrPanelViewModelProvider(
    private val arguments: Bundle?,
    private val telemetryTracker: TelemetryTracker?
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(ChannelAttrPanelViewModel::class.java)) {
            // A null bundle or an absent key gives null for that value; with no channel, the view
            // model starts from empty tags and an empty memo, and a save then fails.
            ChannelAttrPanelViewModel(
                channel = arguments?.let { BundleCompat.getParcelable(it, "arg_channel", TDSChannel::class.java) },
                name = arguments?.getString("arg_name"),
                avatarUrl = arguments?.getString("arg_image_url"),
                telemetryTracker = telemetryTracker
            ) as T
        } else {
            throw IllegalStateException("Unsupported view model class: $modelClass")
        }
    }
}
