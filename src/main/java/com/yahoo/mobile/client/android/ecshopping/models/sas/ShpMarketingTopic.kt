package com.yahoo.mobile.client.android.ecshopping.models.sas

/**
 * Represents a marketing topic with a title and its items.
 */
data class ShpMarketingTopic(
        val title: String? = null,
        val topicItems: List<ShpTopicItem>? = null
)
