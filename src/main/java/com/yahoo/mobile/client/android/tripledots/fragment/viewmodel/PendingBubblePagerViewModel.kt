/*
 * Deletes the messages of a scheduled bubble through the internal core service and reports the
 * outcome as a cold flow. The flow emits true when the delete call returns and false when it
 * throws, after logging the stack trace. Nothing happens until the returned flow is collected.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.ViewModel

import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.BaseCoreService
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.uimodel.ScheduledBubble

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class PendingBubblePagerViewModel : ViewModel() {

    companion object {
        private const val TAG = "PendingBubblePagerViewModel"
    }

    internal val service: BaseCoreService = TDSCoreServiceManager.getInternalCoreService()

    fun cancelScheduledBubble(bubble: ScheduledBubble): Flow<Boolean> {
        return flow {
            try {
                // Uses the non-null ids of all the bubble's messages; when none have an id, it
                // falls back to the id of the bubble's main message.
                val messageIds = bubble.messages().mapNotNull { it.messageId }.takeIf { it.isNotEmpty() }
                        ?: listOf(bubble.message.messageId)
                service.deleteScheduleMessage(messageIds)
                emit(true)
            } catch (error: Throwable) {
                TDSLog.e(TAG, error.getStackTraceString())
                emit(false)
            }
        }
    }

}
