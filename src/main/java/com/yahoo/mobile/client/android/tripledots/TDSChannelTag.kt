/*
 * Four colour tags, matching by name the four TAG_ filters of TDSChannelListFilter.
 */
package com.yahoo.mobile.client.android.tripledots

enum class TDSChannelTag {
    RED,
    YELLOW,
    BLUE,
    GREEN
}
