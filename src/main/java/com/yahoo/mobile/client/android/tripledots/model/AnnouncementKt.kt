/*
 * Builds the short title shown for a channel announcement from its message content. Types that
 * carry their own text or title return that field, image, video, order and sticker messages return
 * a localized resource string, and null content or any other type gives an empty string.
 */
@file:JvmName("AnnouncementKt")

package com.yahoo.mobile.client.android.tripledots.model

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R

internal fun getTitle(messageContent: TDSMessageContent?): String {

    // Null content makes the subject null, which falls to the else branch; each cast below assumes
    // messageType matches the content subclass, or it throws ClassCastException.
    return when (messageContent?.messageType) {
        TDSMessageType.TEXT -> {
            (messageContent as TDSMessageContentText).content
        }
        TDSMessageType.IMAGE -> {
            string(R.string.tds_channel_announcements_image)
        }
        TDSMessageType.VIDEO -> {
            string(R.string.tds_channel_announcements_video)
        }
        TDSMessageType.LISTING -> {
            (messageContent as TDSMessageContentListing).title
        }
        TDSMessageType.ORDER -> {
            string(R.string.tds_channel_announcements_order)
        }
        TDSMessageType.COLLECTION -> {
            (messageContent as TDSMessageContentCollection).title
        }
        TDSMessageType.CAMPAIGN -> {
            "request_extra"
        }
        TDSMessageType.STICKER -> {
            string(R.string.tds_channel_announcements_sticker)
        }
        TDSMessageType.EVENT -> {
            (messageContent as TDSMessageContentEvent).content
        }
        TDSMessageType.CAROUSEL -> {
            (messageContent as TDSMessageContentCarousel).title
        }
        TDSMessageType.BIZCONNECT_COUPON -> {
            (messageContent as TDSMessageContentBizConnectCoupon).title
        }
        else -> ""
    } as String
}
