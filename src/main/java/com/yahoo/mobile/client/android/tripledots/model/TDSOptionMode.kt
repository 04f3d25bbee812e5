/*
 * Two presentation modes for options: a bottom sheet or a drop-down.
 */
package com.yahoo.mobile.client.android.tripledots.model

enum class TDSOptionMode {
    BOTTOM_SHEET,
    DROP_DOWN
}
