/*
 * Returns the user's block list straight from the view model's service.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

internal suspend fun ChannelListViewModel.fetchUserBlockList(): List<String> {
    return this.service.getUserBlockList()
}
