/*
 * Supplies the ViewModel framework with a C2cProfileAddFriendMessageViewModel built around the
 * tracker passed to this factory.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker

class C2cProfileAddFriendMessageViewModelProvider(private val telemetryTracker: TelemetryTracker) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of the view model. Any other
        // class makes error() throw an IllegalStateException.
        return if (modelClass.isAssignableFrom(C2cProfileAddFriendMessageViewModel::class.java)) {
            C2cProfileAddFriendMessageViewModel(telemetryTracker) as T
        } else {
            error("Unsupported view model class: $modelClass")
        }
    }
}
