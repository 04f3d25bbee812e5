/*
 * Fixed promotional events, each with an active window in Unix seconds plus an image and link
 * template that are filled in each time they are used.
 */
package com.yahoo.mobile.client.android.ecstore.util

/**
 * Hardcoded mobile events with their active periods.
 */
enum class EventType constructor(var startTime: Long, var endTime: Long, var image: String, var url: String) {
    // slot machine event
    EVENT_SLOT(1462244400L, 1464750000L, "https://images.example/qs/mall/lottery_2016/slot2.gif", "yecstore://url/campaign.example/Y_slot/mall?guid=%s"),
    // beauty event
    EVENT_BEAUTY(1459479600L, 1462204800L, "https://images.example/qs/mall/lottery_2016/girl%d.gif", "yecstore://url/campaign.example/Y_beauty/mall?guid=%s&type=%s");

    /**
     * Only the EVENT_BEAUTY image has a %d slot, filled with index + 1, so index 0 yields
     * girl1.gif.
     */
    fun getImage(index: Int): String {
        return if (this == EVENT_BEAUTY) {
            String.format(image, index + 1)
        } else {
            image
        }
    }

    /**
     * The EVENT_BEAUTY URL takes guid and the raw index, not index + 1. Other events take guid
     * only.
     */
    fun getUrl(guid: String, index: Int): String {
        return if (this == EVENT_BEAUTY) {
            String.format(url, guid, index)
        } else {
            String.format(url, guid)
        }
    }
}
