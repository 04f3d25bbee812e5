/*
 * Wraps optional discovery stream entries, which stay null when absent.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class DiscoveryStreamEntriesData(
    val entries: DiscoveryStreamEntries? = null
)
