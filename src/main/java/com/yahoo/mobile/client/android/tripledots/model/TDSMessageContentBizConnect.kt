package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectEntityBrief
import com.yahoo.mobile.client.android.tripledots.ui.spec.ReplyMessageMetaData
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * The card of a biz connect entity shown in its channel; it is built on the device from the entity
 * and never sent.
 *
 * @param subtitle the formatted member count
 * @param category the entity's category type
 * @param entityBrief the entity's brief items, shown as title/summary pairs in [brief]
 */
@Parcelize
data class TDSMessageContentBizConnect(
    val id: String,
    val title: String,
    val subtitle: String,
    val category: String,
    val avatar: String? = null,
    val badge: String? = null,
    val hashTags: List<String> = emptyList(),
    val entityBrief: List<BizConnectEntityBrief.BriefItem> = emptyList()
) : TDSMessageContent(), Parcelable {

    /**
     * The brief items as (title, summary) pairs, in order.
     */
    @IgnoredOnParcel
    val brief: List<Pair<String?, String?>>
        get() = entityBrief.map { it.title to it.summary }

    override val messageType: TDSMessageType
        get() = TDSMessageType.BIZCONNECT

    override val version: String
        get() = "1"

    override fun displayText(isSentByMe: Boolean, senderTitle: String?): String = title

    internal override fun createReplyMessageMetaData(): ReplyMessageMetaData {
        return ReplyMessageMetaData(title, avatar)
    }
}
