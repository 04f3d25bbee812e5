/*
 * Clears the channel list and its paging state, then loads channels again from the start.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.isActive

internal suspend fun ChannelListViewModel.refreshChannels(scope: CoroutineScope, activeJob: Job?) {
    // If the scope is already cancelled, nothing is reset.
    if (!scope.isActive) {
        return
    }
    // The old job is joined before the list is cleared, so it cannot write into the fresh list.
    activeJob?.cancelAndJoin()
    channelListItems.clear()
    isRecommendedChannelsLoaded = false
    lastMessageTimeOffset = null
    loadChannels()
}
