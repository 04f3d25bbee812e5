package com.yahoo.mobile.client.android.tripledots.model.gql

/**
 * A topic of the explore page: its banner (the account that leads it) and its stories.
 */
data class ExploreTopic(
    val banner: Banner? = null,
    val contents: List<ExploreTopicContent>? = null,
) {
    /**
     * [friend] is filled in on the client.
     */
    data class Banner(
        val alias: String? = null,
        val title: String? = null,
        val text: String? = null,
        val image: String? = null,
        val entity: TDSBizConnectEntity? = null,
        val anchoredMessageId: String? = null,
        var friend: Boolean = false,
    )
}
