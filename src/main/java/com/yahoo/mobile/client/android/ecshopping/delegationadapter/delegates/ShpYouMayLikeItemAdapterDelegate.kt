/*
 * Adapts a product grid card from the monocle library into a you-may-like listing row.
 * onCreateViewHolder asks the MNCItemInflater for a grid-mode holder and wraps it. At
 * construction, the wrapper registers its click targets and image list with the listing eventHub
 * and config. Binding goes back to the same inflater with a per-holder search condition that hides
 * the compare action. getSpanCount reports 3 or 2 from the constructor flag.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpDynamicSpanAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.adapters.endless.ShpFragmentEventAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpYouMayLikeItemUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCGridItemViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class ShpYouMayLikeItemAdapterDelegate(
    private val itemInflater: MNCItemInflater,
    private val shouldDisplayMoreCardsPerRow: Boolean
) : ShpDynamicSpanAdapterDelegate<ShpYouMayLikeItemUiModel, ShpYouMayLikeItemAdapterDelegate.YouMayLikeItemViewHolder>,
    ShpFragmentEventAdapterDelegate {

    override fun onCreateViewHolder(parent: ViewGroup): YouMayLikeItemViewHolder {
        // The cast throws ClassCastException if the inflater returns any other holder type for
        // Grid mode.
        val viewHolder = itemInflater.createProductItemViewHolder(parent, MNCDisplayMode.Grid, null)
            as MNCGridItemViewHolder
        return YouMayLikeItemViewHolder(viewHolder, itemInflater)
    }

    override fun onBindViewHolder(holder: YouMayLikeItemViewHolder, item: ShpYouMayLikeItemUiModel) {
        holder.bind(item)
    }

    /**
     * Used for partial updates; the payloads are forwarded unchanged to the holder, which decides
     * whether to rebind.
     */
    override fun onBindViewHolder(
        holder: YouMayLikeItemViewHolder,
        item: ShpYouMayLikeItemUiModel,
        payloads: List<Any>,
    ) {
        holder.bind(item, payloads)
    }

    /**
     * Value depends only on the constructor flag, e.g. true gives 3, false gives 2.
     */
    override fun getSpanCount(): Int {
        return if (shouldDisplayMoreCardsPerRow) {
            3
        } else {
            2
        }
    }

    class YouMayLikeItemViewHolder internal constructor(
        private val mncViewHolder: MNCGridItemViewHolder,
        private val mncInflater: MNCItemInflater
    ) : RecyclerView.ViewHolder(mncViewHolder.itemView) {

        /**
         * Created once per holder and reused for every bind, so the uiSpec change made in init
         * applies to each product this holder shows.
         */
        private val searchConditionData: MNCSearchConditionData = MNCSearchConditionData()

        init {
            // don't display compare in you-may-like section
            searchConditionData.uiSpec.showCompareAction = false
            itemView.setTag(R.id.listing_configurationData, ViewHolderConfiguration(this))
            // The whole card takes clicks and long clicks; each optional button the grid holder
            // exposes is added as its own click target, and null buttons are skipped.
            eventHub {
                setClickableViews(itemView)
                setLongClickableViews(itemView)
                mncViewHolder.likeButton?.let { setClickableViews(it) }
                mncViewHolder.similarButton?.let { setClickableViews(it) }
                mncViewHolder.moreButton?.let { setClickableViews(it) }
                mncViewHolder.addToCartButton?.let { setClickableViews(it) }
            }

            config {
                // Registers the card's image list as a nested RecyclerView in the holder's listing
                // config.
                setNestedRecyclerViews(listOf(mncViewHolder.imageRecyclerView))
            }
        }

        fun isLikeButtonLiked(): Boolean {
            // Returns false both when the card has no like button and when the button is not
            // liked.
            return mncViewHolder.likeButton?.isLiked() == true
        }

        fun bind(youMayLikeItemUiModel: ShpYouMayLikeItemUiModel) {
            mncInflater.bindProductItemViewHolder(mncViewHolder, youMayLikeItemUiModel.product, searchConditionData, null)
        }

        /**
         * A non-empty payload list skips the bind entirely, so the card keeps its current content;
         * only an empty list triggers a full rebind through the inflater.
         */
        fun bind(youMayLikeItemUiModel: ShpYouMayLikeItemUiModel, payloads: List<Any>) {
            if (payloads.isEmpty()) {
                bind(youMayLikeItemUiModel)
            }
        }
    }
}
