package com.yahoo.mobile.client.android.tripledots.model.gql

import com.yahoo.mobile.client.android.tripledots.model.TDSMessage

/**
 * One story of an explore topic: a message of a biz-connect account. Where the content has no
 * text or image of its own, the account's last message is shown. [friend] is filled in on the
 * client.
 *
 * @param promoteText a highlighted line shown instead of the time
 */
data class ExploreTopicContent(
    val alias: String? = null,
    val text: String? = null,
    val image: String? = null,
    val promoteText: String? = null,
    val entity: TDSBizConnectEntity? = null,
    val anchoredMessageId: String? = null,
    val anchoredMessage: TDSMessage? = null,
    var friend: Boolean = false,
)
