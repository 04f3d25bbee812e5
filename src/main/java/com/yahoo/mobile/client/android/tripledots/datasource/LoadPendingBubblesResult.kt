package com.yahoo.mobile.client.android.tripledots.datasource

/**
 * One page of pending (draft or scheduled) bubbles, or why it could not be loaded.
 */
sealed class LoadPendingBubblesResult {
    /**
     * @param nextPageToken where the next page starts; null on the last page
     */
    class Succeed(val bubbles: List<PendingBubble>, val nextPageToken: PageToken.ByTimestamp?) : LoadPendingBubblesResult()

    class Failed(val error: Throwable) : LoadPendingBubblesResult()
}
