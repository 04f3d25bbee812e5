package com.yahoo.mobile.client.android.tripledots.datasource

import com.yahoo.mobile.client.android.tripledots.uimodel.CarouselItem

/**
 * Told whenever the chatroom carousel's cards change.
 */
internal interface ChatroomCarouselDataSourceListener {
    fun onItemsUpdated(items: List<CarouselItem>)
}
