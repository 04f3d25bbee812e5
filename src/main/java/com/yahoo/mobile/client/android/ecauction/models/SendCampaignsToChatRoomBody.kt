/*
 * Carries a seller id, channel id and type, all required and non-null.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

@Keep
data class SendCampaignsToChatRoomBody(
    val sellerEcid: String,
    val channelId: String,
    val type: String
)
