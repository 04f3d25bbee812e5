/*
 * Three timestamp display modes, SESSION, USER and MESSAGE, as plain constants.
 */
package com.yahoo.mobile.client.android.tripledots

enum class TDSTimestampDisplayMode {
    SESSION,
    USER,
    MESSAGE,
}
