/*
 * Binds one TopicChannelItemUiModel into the two-per-row product tile used in the topic channel's
 * nested grid. The holder inflates its layout on creation and makes the whole tile clickable
 * through the event hub in init. onBindViewHolder forwards each model to bind, which sets the
 * image, title, description and promo text.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpItemDealsTopicChannelItem2columnsBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.TopicChannelItemUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class TopicChannelItemTwoProductsAdapterDelegate() :
    AdapterDelegate<TopicChannelItemUiModel, TopicChannelItemTwoProductsAdapterDelegate.TopicChannelItemTwoProductsViewHolder> {

    /**
     * The parent only supplies the context and layout params for inflation, and binding happens
     * later in onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup) = TopicChannelItemTwoProductsViewHolder(
        parent,
    )

    override fun onBindViewHolder(
        holder: TopicChannelItemTwoProductsViewHolder,
        item: TopicChannelItemUiModel,
    ) {
        holder.bind(item)
    }

    /**
     * View holder for [TopicChannelItemUiModel]. It initializes the view and bind the views with
     * the data in the model.
     */
    class TopicChannelItemTwoProductsViewHolder(
        private val binding: ShpItemDealsTopicChannelItem2columnsBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Inflates without attaching to the parent, since RecyclerView adds the item view to the
         * list itself.
         */
        constructor(
            parent: ViewGroup,
        ) : this(
            ShpItemDealsTopicChannelItem2columnsBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

        /**
         * Set up once when the holder is created rather than on each bind, so rebinding never
         * registers the tile again.
         */
        init {
            eventHub(this) {
                setClickableViews(itemView)
            }
        }

        /**
         * Every field is overwritten on each call, so nothing from a previously bound item stays
         * visible on a recycled tile.
         */
        fun bind(topicChannelItem: TopicChannelItemUiModel) {
            binding.image.load(topicChannelItem.imageUrl)
            binding.title.text = topicChannelItem.title
            binding.description.text = topicChannelItem.subTitle
            binding.promo.text = topicChannelItem.promoText
        }
    }
}
