package com.dratemex.mobile.client.android.analytics.events.player

/**
 * Where an event comes from: the video player itself or the open measurement of an ad.
 */
enum class EventSourceType {
    VIDEO_SRC,
    OM_AD_SRC
}
