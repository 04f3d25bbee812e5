/*
 * Models the rows of a search result list as one closed set of cases, so code that handles them
 * can match on every kind. A Card groups a nested list of other results, and each other case
 * carries display strings plus the message, channel and keyword that produced the match.
 */
package com.yahoo.mobile.client.android.tripledots.uimodel

/**
 * The constructor defaults let a subclass override only the ids it has.
 */
sealed class SearchResultItem(
        open val messageId: String = "",
        open val channelId: String = "",
        open val keyword: String = ""
) {
    /**
     * Card overrides only keyword, so messageId and channelId keep the base defaults, while list
     * may hold any case, including further cards.
     */
    data class Card(
            val type: String,

            val list: List<SearchResultItem>,

            val shouldShowMore: Boolean,

            override val keyword: String
    ) : SearchResultItem()

    data class Text(
            val imageUrl: String,
            val title: String,
            val message: String,
            val date: String,
            override val messageId: String,
            override val channelId: String,
            override val keyword: String
    ) : SearchResultItem()

    data class Order(
            val imageUrl: String,
            val title: String,
            val orderId: String,
            val date: String,
            override val messageId: String,
            override val channelId: String,
            override val keyword: String
    ) : SearchResultItem()

    data class Listing(
            val imageUrl: String,
            val title: String,
            val price: String,
            val type: String,
            val date: String,
            override val messageId: String,
            override val channelId: String,
            override val keyword: String
    ) : SearchResultItem()

    /**
     * A null badges list is allowed here, unlike the other fields.
     */
    data class BizConnect(
            val imageUrl: String,
            val title: String,
            val subtitle: String,
            val isFriend: Boolean,
            val entityId: String,
            val badges: List<String>?,
            override val messageId: String,
            override val channelId: String,
            override val keyword: String
    ) : SearchResultItem()
}
