/*
 * Two start positions for messages, unread or latest, with no extra data.
 */
package com.yahoo.mobile.client.android.tripledots

enum class TDSMessageStartPosition {
    UNREAD,
    LATEST
}
