/*
 * Creates CarouselMessageBubbleEditorViewModel from the stored notification and tracker, which
 * that model needs as constructor arguments.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import android.app.Notification

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker

class CarouselMessageBubbleEditorViewModelFactory(
    private val notification: Notification,
    private val telemetryTracker: TelemetryTracker
): ViewModelProvider.NewInstanceFactory() {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The requested class is not checked: this view model is built for any modelClass and cast
        // to T.
        return CarouselMessageBubbleEditorViewModel(notification, telemetryTracker) as T
    }
}
