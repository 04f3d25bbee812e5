/*
 * Adapts mega-stream product items onto grid product cards built by MNCItemInflater. The delegate
 * asks the inflater for a grid-mode product holder, wraps it in MegaStreamItemViewHolder and
 * forwards every bind to that wrapper. The wrapper registers the card's views for events and its
 * image list as a nested recycler once, at construction. It then rebinds the product on each full
 * bind. getSpanCount picks 3 or 2 from the constructor flag.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpDynamicSpanAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMegaStreamItemUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCGridItemViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class ShpMegaStreamItemAdapterDelegate(
    private val itemInflater: MNCItemInflater,
    private val shouldDisplayMoreCardsPerRow: Boolean
) : ShpDynamicSpanAdapterDelegate<ShpMegaStreamItemUiModel, ShpMegaStreamItemAdapterDelegate.MegaStreamItemViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): MegaStreamItemViewHolder {
        // The inflater is asked for a Grid-mode holder and the result is cast, so if it returns
        // any other holder type the cast throws ClassCastException at creation time.
        val mncViewHolder = itemInflater.createProductItemViewHolder(parent, MNCDisplayMode.Grid, null) as MNCGridItemViewHolder
        return MegaStreamItemViewHolder(mncViewHolder, itemInflater)
    }

    override fun onBindViewHolder(holder: MegaStreamItemViewHolder, item: ShpMegaStreamItemUiModel) {
        holder.bind(item)
    }

    override fun onBindViewHolder(holder: MegaStreamItemViewHolder, item: ShpMegaStreamItemUiModel, payloads: List<Any>) {
        holder.bind(item, payloads)
    }

    /**
     * Width in span units, fixed per delegate: a true flag gives 3 and a false flag gives 2.
     */
    override fun getSpanCount(): Int = if (shouldDisplayMoreCardsPerRow) 3 else 2

    class MegaStreamItemViewHolder internal constructor(
        private val mncViewHolder: MNCGridItemViewHolder,
        private val mncInflater: MNCItemInflater
    ) : RecyclerView.ViewHolder(mncViewHolder.itemView) {

        /**
         * Built once per holder and reused by every bind, with the card's compare action hidden.
         */
        private val searchConditionData: MNCSearchConditionData = MNCSearchConditionData()
            .apply {
                uiSpec.showCompareAction = false
            }

        init {
            // Attaches a ViewHolderConfiguration wrapping this holder to the item view under the
            // listing_configurationData tag, before the eventHub and config blocks below run.
            mncViewHolder.itemView.setTag(
                R.id.listing_configurationData,
                ViewHolderConfiguration(this)
            )

            eventHub {
                setClickableViews(mncViewHolder.itemView)
                setLongClickableViews(mncViewHolder.itemView)
                // Like, similar and add-to-cart buttons are nullable on the inflated card, so each
                // is registered as clickable only when the card has it.
                mncViewHolder.likeButton?.let { likeButton -> setClickableViews(likeButton) }
                mncViewHolder.similarButton?.let { similarButton -> setClickableViews(similarButton) }
                mncViewHolder.addToCartButton?.let { addToCartButton -> setClickableViews(addToCartButton) }
            }
            config {
                setNestedRecyclerViews(listOf(mncViewHolder.imageRecyclerView))
            }
        }

        fun bind(megaStreamItemUiModel: ShpMegaStreamItemUiModel) {
            mncInflater.bindProductItemViewHolder(
                mncViewHolder,
                megaStreamItemUiModel.monocleProduct,
                searchConditionData,
                null
            )
        }

        /**
         * Only an empty payload list triggers a rebind. With any payload present the holder keeps
         * what it already shows, so partial-update notifications change nothing on this card.
         */
        fun bind(megaStreamItemUiModel: ShpMegaStreamItemUiModel, payloads: List<Any>) {
            if (payloads.isEmpty()) {
                bind(megaStreamItemUiModel)
            }
        }

        /**
         * Reads the liked state from the card's like button and returns false when the card has no
         * like button.
         */
        fun isLikeButtonLiked(): Boolean = mncViewHolder.likeButton?.isLiked() ?: false
    }

}
