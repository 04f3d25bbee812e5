package com.yahoo.mobile.client.android.monocle.ads

/**
 * State an ads queue keeps across pages of one search; cleared when a new search starts.
 */
interface AdsQueueSession {
    fun clear()
}
