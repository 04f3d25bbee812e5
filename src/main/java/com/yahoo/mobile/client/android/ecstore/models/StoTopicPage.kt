/*
 * Bundles a topic with its details, links the topic into them and retitles the first category as
 * featured.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class StoTopicPage(val topic: Topic,
                   val topicDetail: TopicDetails,
                   val cityDistrictCollection: ECCityDistrictCollection?) {
    /**
     * first() throws if the category list is empty.
     */
    val defaultCategory = topicDetail.categories.first()
    /**
     * Initialized before init runs, so it keeps the original title, or an empty string if that is
     * null, not the featured string.
     */
    val recommendedProductsTitle = defaultCategory.title ?: ""

    init {
        topicDetail.topic = topic
        defaultCategory.title = string(R.string.sto_featured)
    }
}
