package com.yahoo.mobile.client.android.tripledots.datasource

import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.BaseCoreService
import com.yahoo.mobile.client.android.tripledots.uimodel.ScheduledBubble
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The scheduled messages of one channel, oldest send time first, one page per load. The next page
 * starts just after the send time of the last message of a full page; a shorter page is the last.
 */
class ScheduledBubbleDataSource(private val channelId: String) : PendingBubbleDataSource {

    private val service: BaseCoreService = TDSCoreServiceManager.getInternalCoreService()

    override fun load(pageToken: PageToken.ByTimestamp): Flow<LoadPendingBubblesResult> = flow {
        // Scheduled messages are the user's own, so they are included.
        val messages = service.getScheduleMessages(
            channelId = channelId,
            timestamp = pageToken.timestamp,
            count = PAGE_SIZE,
            includeSelfMessage = true
        )
        val nextPageToken = if (messages.size < PAGE_SIZE) {
            null
        } else {
            PageToken.ByTimestamp(messages.last().timeToSend + 1)
        }
        emit(LoadPendingBubblesResult.Succeed(messages.map { ScheduledBubble(it) }, nextPageToken))
    }

    private companion object {
        const val PAGE_SIZE = 30
    }
}
