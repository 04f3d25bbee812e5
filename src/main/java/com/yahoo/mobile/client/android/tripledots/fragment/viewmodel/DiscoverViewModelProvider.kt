/*
 * Creates DiscoverViewModel instances for the lifecycle framework and hands each one the tracker
 * given to this factory.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker

internal class DiscoverViewModelProvider(private val tracker: TelemetryTracker) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts DiscoverViewModel or any supertype such as ViewModel; any other
        // class fails with IllegalStateException.
        check(modelClass.isAssignableFrom(DiscoverViewModel::class.java)) {
            "Unsupported view model class: $modelClass"
        }
        @Suppress("UNCHECKED_CAST")
        return DiscoverViewModel(tracker) as T
    }
}
