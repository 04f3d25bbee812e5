package com.yahoo.mobile.client.android.ecauction.models

import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils

/**
 * The notice a category asks the item page to show ("showNoticeMsg" of the category's custom
 * data), with the image the remote config gives for it.
 */
enum class NoticeMessageType(val key: String) {
    CoaPrevention("COAPrevention"),
    UsedCar("UsedCar");

    val messageImageUrl: String?
        get() = when (this) {
            CoaPrevention -> FeatureControlUtils.cOAPreventionNoticeMessageImageUrl
            UsedCar -> FeatureControlUtils.usedCarNoticeMessageImageUrl
        }

    companion object {
        /** Null for a null key or one no type has. */
        fun of(key: String?): NoticeMessageType? = entries.firstOrNull { it.key == key }
    }
}
