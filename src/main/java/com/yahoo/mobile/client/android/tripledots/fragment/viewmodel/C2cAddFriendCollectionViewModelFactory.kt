package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker

/**
 * A provider class must be provided
 * for an operation as it requires the setting of properties that have to be created by external
 * objects(e.g. user ID).
 */
internal class C2cAddFriendCollectionViewModelFactory(
    private val imUserId: String,
    private val telemetryTracker: TelemetryTracker
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            modelClass.isAssignableFrom(C2cAddFriendCollectionViewModel::class.java) ->
                C2cAddFriendCollectionViewModel(imUserId, telemetryTracker)
            else -> throw IllegalStateException("Unsupported view model class: $modelClass")
        } as T
    }
}
