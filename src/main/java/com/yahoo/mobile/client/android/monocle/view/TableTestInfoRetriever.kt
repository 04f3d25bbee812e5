package com.yahoo.mobile.client.android.monocle.view

/**
 * Lets tests read how many rows of a table are shown.
 */
interface TableTestInfoRetriever {
    fun getVisibleRowCount(): Int
}
