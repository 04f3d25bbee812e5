/*
 * Fetches merged channels for the list, starting from the view model's current
 * lastMessageTimeOffset, with a fixed count of 20.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter
import com.yahoo.mobile.client.android.tripledots.uimodel.ChannelListItem

internal suspend fun ChannelListViewModel.fetchMergedChannels(): List<ChannelListItem.Channel> {
    // If no filter has been selected yet, DEFAULT is used.
    val currentFilter = this._selectedFilter.value ?: TDSChannelListFilter.DEFAULT
    return repository.getMergedChannels(
        config.listChannelTypeSet,
        currentFilter,
        this.lastMessageTimeOffset,
        20
    )
}
