/*
 * Builds GroupChannelEditorViewModel for a ViewModelProvider with the notification and telemetry
 * tracker given to the factory. It ignores the requested modelClass and casts the result to T.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import android.app.Notification

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker

class GroupChannelViewModelFactory(
    private val notification: Notification,
    private val telemetryTracker: TelemetryTracker
) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return GroupChannelEditorViewModel(notification, telemetryTracker) as T
    }
}
