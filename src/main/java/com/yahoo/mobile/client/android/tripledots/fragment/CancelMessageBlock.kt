package com.yahoo.mobile.client.android.tripledots.fragment

import kotlinx.coroutines.CoroutineScope

/**
 * Runs after a scheduled bubble was cancelled in the pending bubble pager: the channel reloads its
 * count of scheduled messages, so the pending indicator matches the remaining ones.
 */
internal class CancelMessageBlock(
    private val fragment: ChannelFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.loadScheduleMessageCount()
    }
}
