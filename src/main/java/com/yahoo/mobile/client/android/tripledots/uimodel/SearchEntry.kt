/*
 * Enumerates search entry points, each with its own request key string; Parcelable, so an entry
 * can be put into a Bundle.
 */
package com.yahoo.mobile.client.android.tripledots.uimodel

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
enum class SearchEntry(val requestKey: String) : Parcelable {
    ChannelList("REQUEST_KEY_NAVIGATE_SEARCH_RESULT_FROM_CHANNEL_LIST"),
    Channel("REQUEST_KEY_NAVIGATE_SEARCH_RESULT_FROM_CHANNEL"),
    Discover("REQUEST_KEY_NAVIGATE_SEARCH_RESULT_FROM_DISCOVER")
}
