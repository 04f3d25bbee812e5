/*
 * Builds a diffable list item for a marketing topic, but only when the topic has items; otherwise
 * the factory returns null so callers can skip the row.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMarketingTopic

class ShpMarketingTopicUiModel(val data: ShpMarketingTopic) : ShpDiffAbleUiModel {

    companion object {
        fun fromDataModel(data: ShpMarketingTopic?): ShpMarketingTopicUiModel? {
            // A null topic and a topic with null items both give null here, so the later non-null
            // assertion cannot fail.
            return if (data?.topicItems.orEmpty().isNotEmpty()) {
                ShpMarketingTopicUiModel(data!!)
            } else {
                null
            }
        }
    }

    override val id: String = "ShpTopicMarketingUiModel"

    override val viewType = R.id.shp_marketing_topic
}
