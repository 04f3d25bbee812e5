package com.yahoo.mobile.client.android.tripledots.tracking

/**
 * The screens of the chat that the app maps to its own tracking space ids (see
 * TDSEnvironment.Builder.spaceIdMap).
 */
enum class TDSScreenName {
    CHANNEL_BLACK_CAT,
    CHANNEL_PREVIEW,
    CHANNEL_SINGLE,
    CHANNEL_GROUP,
    CHANNEL_BROADCAST_AUDIENCE,
    CHANNEL_BROADCAST_HOST,
    CHANNEL_EDIT,
    CHANNEL_LIST,
    SEARCH_SRP,
    DISCOVER
}
