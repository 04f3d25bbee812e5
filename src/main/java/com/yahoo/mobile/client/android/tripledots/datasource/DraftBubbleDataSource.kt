package com.yahoo.mobile.client.android.tripledots.datasource

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * The saved draft bubbles. Drafts are not scoped by channel. Saving a draft keeps nothing in this
 * version (the time picker's "save draft" confirmation stores no bubbles), so there is never a
 * draft to list: every load is a single, last, empty page.
 */
class DraftBubbleDataSource : PendingBubbleDataSource {

    override fun load(pageToken: PageToken.ByTimestamp): Flow<LoadPendingBubblesResult> =
        flowOf(LoadPendingBubblesResult.Succeed(emptyList(), null))
}
