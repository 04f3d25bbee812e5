/*
 * Holds an editable custom link for one broadcast item and writes it back into the item's link
 * config.
 */
package com.yahoo.mobile.client.android.ecauction.models.repositories

import com.yahoo.mobile.client.android.ecauction.models.BroadcastItemContainer

class BroadcastCustomLinkRepository(private val broadcastItem: BroadcastItemContainer.BroadcastItem) {

    internal var link : String

    /**
     * link starts empty and takes the item's URL only when its existing config is CUSTOM.
     */
    init {
        link = ""
        val linkConfig = broadcastItem.linkConfig
        if (linkConfig != null && linkConfig.linkItem == BroadcastItemContainer.LinkItem.CUSTOM) {
            link = linkConfig.url
        }
    }

    fun updateBroadcastItemLink() {
        // Replaces any earlier config, passing link for both string arguments.
        broadcastItem.linkConfig = BroadcastItemContainer.LinkConfig(BroadcastItemContainer.LinkItem.CUSTOM, link, link)
    }
}
