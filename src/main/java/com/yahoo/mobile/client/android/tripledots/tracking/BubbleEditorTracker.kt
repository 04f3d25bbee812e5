package com.yahoo.mobile.client.android.tripledots.tracking

import androidx.lifecycle.Lifecycle

/**
 * Tracks the broadcast bubble editors.
 */
class BubbleEditorTracker(lifecycle: Lifecycle) : Tracker(lifecycle, TrackScreen.ChannelEdit) {

    /**
     * Logs the editor view once per start of the page.
     */
    fun logScreenIfRequired() {
        if (screenViewLogged) return
        screenViewLogged = true
        screen?.createScreenView()?.send()
    }
}
