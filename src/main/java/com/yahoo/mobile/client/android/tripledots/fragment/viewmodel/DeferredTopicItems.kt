/*
 * Suspend extension on DiscoverViewModel that returns its topic items by delegating to the loader.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverItem

internal suspend fun DiscoverViewModel.deferredTopicItems(): List<DiscoverItem.Topic> {
    return loadTopicItems()
}
