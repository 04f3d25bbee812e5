package com.yahoo.mobile.client.android.tripledots.tracking

/**
 * Separates plain events from screen views. The builders pair Event with trigger 9 and ScreenView
 * with trigger 10.
 */
@Suppress("EnumEntryName")
enum class TrackEventType {
    Event,
    ScreenView,
}
