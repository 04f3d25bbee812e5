/*
 * Wraps the topic details found under the page key.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class TopicDetailsData(
    val page: TopicDetails? = null
)
