/*
 * Maps a topic-channel item into a UI model with non-null fields. The tag title and position are
 * passed in by the caller rather than read from the item.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import androidx.annotation.IdRes
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpTopicChannel

class ShpTopicChannelItemUiModel(
    val imageUrl: String,
    val title: String,
    val promoText: String,
    val link: String,
    val tagTitle: String,
    val position: Int,
    val group: String
) : ShpUiModel<Any> {
    /**
     * Every instance reports this same id resource as its view type, so all such items share one
     * view type.
     */
    override val viewType: Int
        @IdRes get() {
            return R.id.shp_topic_channel_item
        }

    companion object {
        /**
         * The item's long title becomes the displayed title and its promo title the promo text;
         * null strings become empty.
         */
        fun fromDataModel(item: ShpTopicChannel.Item, tagTitle: String, itemPosition: Int): ShpTopicChannelItemUiModel {
            return ShpTopicChannelItemUiModel(
                item.imgUrl.orEmpty(),
                item.longTitle.orEmpty(),
                item.promoTitle.orEmpty(),
                item.url.orEmpty(),
                tagTitle,
                itemPosition,
                item.group.orEmpty()
            )
        }
    }
}
