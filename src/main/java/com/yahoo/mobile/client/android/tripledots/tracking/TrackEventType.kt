package com.yahoo.mobile.client.android.tripledots.tracking

/**
 * Separates plain events from screen views. The builders pair Event with at most 9 params and ScreenView
 * with at most 10.
 */
@Suppress("EnumEntryName")
enum class TrackEventType {
    Event,
    ScreenView,
}
