/*
 * Groups every usable topic-channel module into a single list entry. fromDataModel keeps only the
 * channels that have a module and converts each of them.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpTopicChannel

class ShpTopicChannelUiModel(
    val modules: List<ShpTopicChannelModuleUiModel>
): ShpDiffAbleUiModel {
    override val viewType = R.id.shp_topic_channel
    override val id = "TopicChannelUiModel"
    override fun getChangePayload(model: ShpDiffAbleUiModel) =
        ShpDiffPayloadHelper.computeChangePayload(this, model)

    companion object {
        fun fromDataModel(topicChannels: List<ShpTopicChannel>?) : ShpTopicChannelUiModel? {
            val list = topicChannels.orEmpty()
                .filter { it.module != null }
                .map { ShpTopicChannelModuleUiModel.fromDataModel(it) }
            // For example, three channels where two have a null module give a model with one
            // module. Null input, or input where every module is null, returns null instead.
            if (list.isNotEmpty()) {
                return ShpTopicChannelUiModel(list)
            }
            return null
        }
    }
}
