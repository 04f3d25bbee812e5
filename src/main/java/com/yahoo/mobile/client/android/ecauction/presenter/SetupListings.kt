/*
 * Passes a room's listings to the store, skipping the call when the list is null or empty, so
 * existing store state is left untouched.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.LivePlayerStore

internal suspend fun setupListings(room: ECLiveRoom, livePlayerStore: LivePlayerStore) {
    val listings = room.listings
    if (!listings.isNullOrEmpty()) {
        livePlayerStore.setupLiveListings(listings)
    }
}
