/*
 * Five named date and time layout choices, picked by name only.
 */
package com.yahoo.mobile.client.android.tripledots

enum class TDSDateTimeFormat {
    YMD,
    YMDHM,
    YMDHM_24,
    HM,
    MD,
}
