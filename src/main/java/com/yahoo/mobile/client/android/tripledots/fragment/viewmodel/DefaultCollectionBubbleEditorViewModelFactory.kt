package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import android.app.Notification
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker

/**
 * Default implementation of view model factory for [DefaultCollectionBubbleEditorViewModel].
 *
 * @param notification An Android notification as presented to the user in Android's notification
 * system. It contains information such as the notification category, a resource ID to a notification
 * icon, and a [android.app.PendingIntent] that defines the action resulting from user interaction
 * with the notification.
 *
 * @param telemetryTracker A telemetry tracker passed on to the created view model.
 */
internal class DefaultCollectionBubbleEditorViewModelFactory(
    private val notification: Notification,
    private val telemetryTracker: TelemetryTracker
) : ViewModelProvider.NewInstanceFactory() {
    /**
     * The cast is unchecked: modelClass is ignored and this view model is always built, so a
     * request for another class is not caught here but fails where the caller uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DefaultCollectionBubbleEditorViewModel(notification, telemetryTracker) as T
    }
}
