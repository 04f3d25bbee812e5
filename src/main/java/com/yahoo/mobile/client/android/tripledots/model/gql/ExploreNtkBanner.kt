package com.yahoo.mobile.client.android.tripledots.model.gql

/**
 * A banner of the explore page's news (need-to-know) carousel: a story of a biz-connect account,
 * or an ad. [isFriend] is filled in on the client from the friend status of [entity].
 *
 * @param tag the label shown on the banner, e.g. "Hot"
 * @param image the url of the banner's picture
 * @param anchoredMessageId the message of the account's channel the banner opens at
 */
data class ExploreNtkBanner(
    val alias: String? = null,
    val tag: String? = null,
    val text: String? = null,
    val image: String? = null,
    val entity: TDSBizConnectEntity? = null,
    val anchoredMessageId: String? = null,
    val isAd: Boolean = false,
    var isFriend: Boolean = false,
)
