/*
 * A suspend wrapper that only calls loadRecommendedChannelsIfNeeded.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

internal suspend fun ChannelListViewModel.loadRecommendedChannelsDeferred() {
    loadRecommendedChannelsIfNeeded()
}
