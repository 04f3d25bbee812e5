/*
 * Outcome of loading channel tabs: either the tabs with an optional next-page token, or the error.
 */
package com.yahoo.mobile.client.android.tripledots.model

import com.yahoo.mobile.client.android.tripledots.datasource.PageToken

sealed class LoadChannelTabResult {
    class Succeed(val tabs: List<ChannelTab>, val nextPageToken: PageToken?) : LoadChannelTabResult() {
        /**
         * An empty page ends paging even when a token is present.
         */
        fun hasNextPage() = tabs.isNotEmpty() && nextPageToken != null
    }

    class Failed(val error: Throwable) : LoadChannelTabResult()
}
