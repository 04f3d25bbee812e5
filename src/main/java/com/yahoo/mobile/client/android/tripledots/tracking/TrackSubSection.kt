/*
 * Sub-section values for tracked events; the single entry sends "broadcast".
 */
package com.yahoo.mobile.client.android.tripledots.tracking

@Suppress("EnumEntryName")
enum class TrackSubSection(val i13nValue: String) {
    Broadcast("broadcast"),
}
