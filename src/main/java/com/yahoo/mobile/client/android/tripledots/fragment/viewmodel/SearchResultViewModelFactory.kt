/*
 * Passes the tab, channel, channel type and tracker into each SearchResultViewModel it creates; a
 * request for any other class fails.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.uimodel.SearchResultTab

/**
 * Creates SearchResultViewModel for one result tab of a search in [channelId] (all channels when
 * null).
 */
internal class SearchResultViewModelFactory(
    private val tab: SearchResultTab,
    private val channelId: String?,
    private val channelType: TDSChannelType?,
    private val telemetryTracker: TelemetryTracker
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        when {
            // Matches SearchResultViewModel and any supertype such as ViewModel, so asking for
            // ViewModel also yields a search result view model.
            modelClass.isAssignableFrom(SearchResultViewModel::class.java) -> {
                @Suppress("UNCHECKED_CAST")
                return SearchResultViewModel(tab, channelId, channelType, telemetryTracker) as T
            }
        }
        // error throws IllegalStateException; every other class ends here.
        error("Unsupported view model class: $modelClass")
    }
}
