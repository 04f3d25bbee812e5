package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The kinds of message content; [value] is the type name sent with a message and used as
 * the search filter and tracking type.
 */
@Parcelize
enum class TDSMessageType(val value: String) : Parcelable {
    TEXT("text"),
    IMAGE("image"),
    STICKER("sticker"),
    LISTING("listing"),
    ORDER("order"),
    AUTO_QNA("autoQna"),
    AUTO_MSG("autoMsg"),
    SYSTEM("system"),
    COLLECTION("collection"),
    CAMPAIGN("campaign"),
    EVENT("event"),
    VIDEO("video"),
    BIZCONNECT("bizConnect"),
    CAROUSEL("carousel"),
    ARTICLE("article"),
    BIZCONNECT_COUPON("bizConnectCoupon")
}
