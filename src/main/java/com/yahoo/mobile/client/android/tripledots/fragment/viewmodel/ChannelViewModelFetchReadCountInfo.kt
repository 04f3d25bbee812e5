package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

/**
 * Reads the read counts of [messageIds] from the partner service and adds them to
 * [parentScope]'s read count map (entries of earlier pages stay). No ids, no request. Failures
 * reach the caller.
 */
internal suspend fun fetchReadCountInfo(messageIds: List<String>, parentScope: ChannelViewModel) {
    if (messageIds.isEmpty()) {
        return
    }
    with(parentScope) {
        val readCountInfo = partnerService.queryMessageReadCountInfo(messageIds)
        _messageReadCountMap.value = _messageReadCountMap.value.orEmpty() + readCountInfo
    }
}
