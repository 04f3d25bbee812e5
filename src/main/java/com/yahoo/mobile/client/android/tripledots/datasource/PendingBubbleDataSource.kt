/*
 * Supplies pending bubbles as a flow of load results, paged only by timestamp tokens.
 */
package com.yahoo.mobile.client.android.tripledots.datasource

import kotlinx.coroutines.flow.Flow

interface PendingBubbleDataSource {
    fun load(pageToken: PageToken.ByTimestamp): Flow<LoadPendingBubblesResult>
}
