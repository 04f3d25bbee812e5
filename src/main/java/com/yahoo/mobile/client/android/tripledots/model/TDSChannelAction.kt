/*
 * Enumerates the channel actions that getDefaultActionSet chooses among by channel type and
 * configuration.
 */
package com.yahoo.mobile.client.android.tripledots.model

enum class TDSChannelAction {
    VISIBILITY,
    PROFILE,
    SEARCH,
    SHARE,
    QRCODE,
    MARK,
    NOTIFICATION,
    C2C_QRCODE,
    BLOCK,
    REPORT_ABUSE,
    EXIT_CHANNEL,
    ABOUT_ME
}
