/*
 * Pairs a search keyword with an optional result tab, which defaults to null.
 */
package com.yahoo.mobile.client.android.tripledots.model

import com.yahoo.mobile.client.android.tripledots.uimodel.SearchResultTab

data class SearchResultRecord(
    val keyword: String,
    val tab: SearchResultTab? = null
)
