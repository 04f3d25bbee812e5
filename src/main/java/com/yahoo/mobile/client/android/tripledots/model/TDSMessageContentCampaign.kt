package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.ui.spec.ReplyMessageMetaData
import kotlinx.parcelize.Parcelize

/**
 * A campaign message: only the campaign's type and group id are sent; the campaign itself is
 * loaded by the host app when the bubble is shown.
 */
@Parcelize
data class TDSMessageContentCampaign(
    @SerializedName("type")
    val campaignType: String = "",
    @SerializedName("groupId")
    val campaignGroupId: String = ""
) : TDSMessageContent(), Parcelable {

    val type: String
        get() = campaignType

    val groupId: String
        get() = campaignGroupId

    override val messageType: TDSMessageType
        get() = TDSMessageType.CAMPAIGN

    override val version: String
        get() = "1"

    override fun displayText(isSentByMe: Boolean, senderTitle: String?): String {
        return string(R.string.tds_channel_list_display_text_campaign)
    }

    internal override fun createReplyMessageMetaData(): ReplyMessageMetaData {
        return ReplyMessageMetaData(string(R.string.tds_channel_list_display_text_campaign))
    }
}
