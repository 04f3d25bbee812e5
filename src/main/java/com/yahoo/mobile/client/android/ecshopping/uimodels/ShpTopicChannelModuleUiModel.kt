/*
 * Builds the list entry for one topic channel from a ShpTopicChannel: one banner model plus one
 * model per item. fromDataModel is the only builder shown, and it makes every field non-null even
 * when the source data is partial.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpTopicChannel

class ShpTopicChannelModuleUiModel(
    val banner: ShpTopicChannelBannerUiModel,
    val items: List<ShpTopicChannelItemUiModel>,
    var hasDisplayLogged: Boolean
) : ShpDiffAbleUiModel {
    override val viewType = R.id.shp_topic_channel_module
    override val id = "TopicChannelModuleUiModel"
    override fun getChangePayload(model: ShpDiffAbleUiModel) =
        ShpDiffPayloadHelper.computeChangePayload(this, model)

    companion object {
        fun fromDataModel(topicChannel: ShpTopicChannel): ShpTopicChannelModuleUiModel {
            // Only the first banner is used. A missing banner list or module falls back to
            // default-constructed instances, so a banner model is always built.
            val banner = ShpTopicChannelBannerUiModel.from(topicChannel.banner?.firstOrNull()
                ?: ShpTopicChannel.Banner(), topicChannel.module
                ?: ShpTopicChannel.Module())
            // Each item gets its zero-based position and the module title as its tag title, which
            // is empty when module or title is null. A null item list gives an empty list.
            val items = topicChannel.item.orEmpty().mapIndexed { i, item ->
                ShpTopicChannelItemUiModel.fromDataModel(
                    item = item, tagTitle = topicChannel.module?.title.orEmpty(),
                    itemPosition = i
                )
            }
            // hasDisplayLogged always starts false; it is a var so that callers can set it later.
            return ShpTopicChannelModuleUiModel(
                banner = banner,
                items = items,
                hasDisplayLogged = false
            )
        }
    }
}
