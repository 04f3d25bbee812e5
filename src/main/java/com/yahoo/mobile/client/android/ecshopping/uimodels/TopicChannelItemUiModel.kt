/*
 * Builds a grid-cell model for one topic-channel item. It places the item into a row and column by
 * its index and picks a three-column or two-column layout from the module's item template.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.TopicChannel

class TopicChannelItemUiModel: UIModel<Any> {
    var imageUrl: String? = null
    var title: String? = null
    var link: String? = null
    var subTitle: String? = null
    var promoText: String? = null
    var layoutType: Type? = null
    var channelTitle: String? = null
    var rowIndex = 0
    var columnIndex = 0
    var group: String? = null

    /**
     * maxNumColumn is the number of cells per row and splits a flat item index into a row and a
     * column; FOUR_ITEMS puts two cells per row.
     */
    enum class Type(val yI13nText: String, val maxNumColumn: Int) {
        THREE_ITEMS("三品版", 3), FOUR_ITEMS("四品版", 2)
    }

    /**
     * A null layoutType, as left by fromDataModel when given a null item or module, falls through
     * to the two-column layout.
     */
    override val viewType: Int get() = when(layoutType) {
        Type.THREE_ITEMS -> R.layout.shp_item_deals_topic_channel_item_3columns
        else -> R.layout.shp_item_deals_topic_channel_item_2columns
    }

    companion object {
        fun fromDataModel(item: TopicChannel.Item?, module: TopicChannel.Module?, itemIndex: Int): TopicChannelItemUiModel {
            return TopicChannelItemUiModel().also { model ->
                if (item != null && module != null) {
                    val layoutType = when(module.itemTemplate == 0) {
                        true -> Type.THREE_ITEMS
                        else -> Type.FOUR_ITEMS
                    }
                    model.imageUrl = item.imgUrl
                    model.title = item.title
                    model.subTitle = item.subTitle
                    model.promoText = item.promoTitle
                    model.link = item.url
                    model.layoutType = layoutType
                    model.channelTitle = module.title
                    // Rows are 1-based and columns 0-based. For example, index 4 with THREE_ITEMS
                    // gives row 2, column 1, and with FOUR_ITEMS gives row 3, column 0.
                    model.rowIndex = (itemIndex/layoutType.maxNumColumn) + 1
                    model.columnIndex = itemIndex % layoutType.maxNumColumn
                    model.group = item.group.orEmpty()
                }
            }
        }
    }
}
