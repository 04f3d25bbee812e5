/*
 * Factory that builds ChannelListViewModel from the stored config, telemetry tracker, optional
 * user data source and search flag, and rejects every other class with IllegalStateException.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.tripledots.config.ChannelListFragmentConfig
import com.yahoo.mobile.client.android.tripledots.datasource.TDSUserDataSource
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker

/**
 * isChannelListSearchEnabled follows a defaulted parameter, so callers that omit userDataSource must pass it by
 * name.
 */
class ChannelListViewModelProvider(
        private val config: ChannelListFragmentConfig,
        private val telemetryTracker: TelemetryTracker,
        private val userDataSource: TDSUserDataSource? = null,
        private val isChannelListSearchEnabled: Boolean
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also matches when a supertype such as ViewModel is requested, and a
        // ChannelListViewModel is still returned.
        return if (modelClass.isAssignableFrom(ChannelListViewModel::class.java)) {
            // The named arguments map the provider's fields onto differently named constructor
            // parameters, so isChannelListSearchEnabled arrives as enableSearch.
            ChannelListViewModel(config, telemetryTracker, userDataSource = this.userDataSource, enableSearch = this.isChannelListSearchEnabled) as T
        } else {
            throw IllegalStateException("Unsupported view model class: $modelClass")
        }
    }
}
