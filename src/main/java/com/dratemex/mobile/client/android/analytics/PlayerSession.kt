/*
 * Holds timing and size data for one player instance, with -1 meaning "not yet recorded".
 * @Parcelize builds the Parcelable code from the constructor properties.
 */
package com.dratemex.mobile.client.android.analytics

import android.os.Parcelable
import com.dratemex.mobile.client.android.mediaitemprovider.data.PlayerDimensions
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PlayerSession(
        var playerSessionId: String = TelemetryUtil.generatePlayerInstanceGUID(),
        var timeRequested: Long = -1L,
        var timeInitialized: Long = -1L,
        var timePrepared: Long = -1L,
        var timeReleased: Long = -1L,
        var _timeLoaded: Long = -1L,
        var timeToLoad: Long = -1L,
        var playerDimensions: PlayerDimensions = PlayerDimensions(-1L, -1L)
) : Parcelable, Session() {
    /**
     * Read-only view of _timeLoaded. Writes go through setTimeLoaded so that timeToLoad stays in
     * step.
     */
    val timeLoaded: Long
        get() = _timeLoaded

    // Also records how long loading took since the request.
    fun setTimeLoaded(loadedTime: Long) {
        // Set timeRequested first. With requested at 1000 and loaded at 1500, timeToLoad becomes
        // 500.
        timeToLoad = loadedTime - timeRequested
        _timeLoaded = loadedTime
    }
}
