package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker

/**
 * A provider class must be provided
 * for an operation as it requires the setting of properties that have to be created by external
 * objects(e.g. user ID, type of list).
 */
internal class C2cFollowingListViewModelFactory(
    private val imUserId: String,
    private val isFollowerList: Boolean,
    private val telemetryTracker: TelemetryTracker
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only C2cFollowingListViewModel or one of its supertypes matches. The unchecked cast
        // relies on that check, and every other class throws IllegalStateException instead of
        // returning null.
        return when {

            modelClass.isAssignableFrom(C2cFollowingListViewModel::class.java) ->
                C2cFollowingListViewModel(imUserId, isFollowerList, telemetryTracker)

            else -> throw IllegalStateException("Unsupported view model class: $modelClass")
        } as T
    }
}
