package com.yahoo.mobile.client.android.tripledots.utils

/**
 * The feature hints (coach marks) the chat can show, each at most until the user dismisses it.
 */
enum class TDSFeatureHintType {
    NEW_MESSAGE_TYPE_CAROUSEL,
    B2B_ANALYTICS_PROMOTION,
    B2B_SWITCH,
    ADD_FRIEND,
    B2B_SHARE_BIZ_CONNECT,
    CHANNEL_ACTION_MENU
}
