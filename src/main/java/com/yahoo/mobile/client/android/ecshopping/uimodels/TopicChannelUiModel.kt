/*
 * Builds the list row for a deals topic channel from a TopicChannel. It takes the title and "more"
 * URL from the channel's module, makes one banner model per banner, and makes item models only up
 * to a count that fills whole rows. The column count comes from the module's item template.
 * fromDataModel is the entry point, and it returns an empty model when the channel or its module
 * is null.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import android.content.Context
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.TopicChannel

class TopicChannelUiModel() : DiffAbleUiModel {

    override val viewType: Int
        get() = R.layout.shp_listitem_deals_topic_channel
    /**
     * The id is a constant, so every instance of this model diffs as the same list item.
     */
    override val id: String = "TopicChannelUiModel"

    var channelTitle: String? = null
    var channelWatchAllUrl: String? = null

    val banners: MutableList<TopicChannelBannerUiModel> = mutableListOf()
    val items: MutableList<TopicChannelItemUiModel> = mutableListOf()
    var hasDisplayLogged: Boolean = false

    override fun getChangePayload(model: DiffAbleUiModel): Any? {
        return ChangePayloadCalculator.calculate(this, model)
    }

    companion object {

        private fun getItemCountLimit(channel: TopicChannel): Int {
            val module = channel.module
            val typeByItemTemplate = getTypeByItemTemplate(module?.itemTemplate)
            val itemSize: Int = channel.item?.size ?: 0
            // For example, if maxNumColumn is 4 and there are 10 items, the remainder 2 is dropped
            // and the limit is 8. With 3 items the limit stays 3, because there is less than one
            // full row.
            val modValue = itemSize % typeByItemTemplate.maxNumColumn
            return if (itemSize >= typeByItemTemplate.maxNumColumn && modValue != 0) {
                (itemSize - modValue)
            } else {
                itemSize
            }
        }

        private fun getTypeByItemTemplate(itemTemplate: Int?): TopicChannelItemUiModel.Type {
            // Only template 0 selects THREE_ITEMS. A null template or any other value falls back
            // to FOUR_ITEMS.
            return if (itemTemplate != null && itemTemplate == 0) {
                TopicChannelItemUiModel.Type.THREE_ITEMS
            } else {
                TopicChannelItemUiModel.Type.FOUR_ITEMS
            }
        }

        fun fromDataModel(context: Context, channel: TopicChannel?): TopicChannelUiModel {
            val channelUiModel = TopicChannelUiModel()
            if (channel == null || channel.module == null) {
                return channelUiModel
            }

            // The module was already checked for null above. Reading it into a non-null local lets
            // the banner factory take it directly.
            val module = channel.module ?: return channelUiModel
            channelUiModel.channelTitle = channel.module?.title
            channelUiModel.channelWatchAllUrl = channel.module?.moreUrl

            channel.banner?.forEach {
                channelUiModel.banners.add(
                    TopicChannelBannerUiModel.from(
                        context,
                        it,
                        module
                    )
                )
            }

            var validItemCount = 0
            val itemCountLimit = getItemCountLimit(channel)
            // Stops adding once the column-aligned item limit is reached
            run loop@{
                channel.item?.forEach {
                    channelUiModel.items.add(
                        TopicChannelItemUiModel.fromDataModel(
                            it,
                            channel.module,
                            validItemCount
                        )
                    )
                    // The count is increased after each add, and the loop stops once it reaches
                    // the limit. A non-empty item list always gives a limit of at least one.
                    if (++validItemCount < itemCountLimit) {
                    } else {
                        return@loop
                    }
                }
            }
            return channelUiModel
        }
    }

    fun getItem(position: Int): TopicChannelItemUiModel? {
        // An out-of-range or negative position returns null instead of throwing.
        return if (items.isNotEmpty() && position >= 0 && position < items.size) items[position]
        else null
    }
}
