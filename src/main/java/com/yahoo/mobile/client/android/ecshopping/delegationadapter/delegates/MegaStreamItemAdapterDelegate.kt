/*
 * Wraps the monocle product view holder in a RecyclerView holder so the delegating adapter can
 * show products in a grid. onCreateViewHolder gets the monocle inflater for the parent's context
 * and asks it for a Grid-mode product holder. It then passes both the holder and the inflater to
 * MegaStreamItemViewHolder, which later binds each item's monocleProduct through that same
 * inflater. Click targets and the nested image list are registered once, when the holder is
 * constructed. Both bind paths end in the same single-argument bind.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.adapters.DynamicSpanAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.uimodels.MegaStreamItemUiModel
import com.yahoo.mobile.client.android.ecshopping.util.MonocleUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCGridItemViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * Adapter delegate for product item on mega stream list page.
 */
internal class MegaStreamItemAdapterDelegate : DynamicSpanAdapterDelegate<MegaStreamItemUiModel, MegaStreamItemAdapterDelegate.MegaStreamItemViewHolder> {
    override fun onCreateViewHolder(parent: ViewGroup): MegaStreamItemViewHolder {
        val context = parent.context
        val mncInflater = MonocleUtils.getMonocleItemInflater(context)
        // The cast assumes that Grid mode always yields an MNCGridItemViewHolder; any other holder
        // type makes this throw ClassCastException.
        val mncViewHolder =
            mncInflater.createProductItemViewHolder(
                parent,
                MNCDisplayMode.Grid,
                null
            ) as MNCGridItemViewHolder
        return MegaStreamItemViewHolder(mncViewHolder, mncInflater)
    }

    override fun onBindViewHolder(
        holder: MegaStreamItemViewHolder,
        item: MegaStreamItemUiModel,
    ) {
        holder.bind(item)
    }

    override fun onBindViewHolder(
        holder: MegaStreamItemViewHolder,
        item: MegaStreamItemUiModel,
        payloads: List<Any>,
    ) {
        holder.bind(item, payloads)
    }

    // Larger screens show three columns, others two
    override fun getSpanCount(): Int =
        if (ViewUtils.getScreenInches() > 6.0) 3 else 2

    /**
     * View holder of product item.
     */
    internal class MegaStreamItemViewHolder(
        private val mncViewHolder: MNCGridItemViewHolder,
        private val mncInflater: MNCItemInflater,
    ) : RecyclerView.ViewHolder(
        mncViewHolder.itemView,
    ) {
        /**
         * Built once per holder and reused on every bind, so the compare action stays hidden for
         * every product this holder shows.
         */
        private val searchConditionData =
            MNCSearchConditionData().also {
                it.uiSpec.showCompareAction = false
            }

        init {
            // Attaches a configuration object for this holder to its item view, under the
            // listing_configurationData tag.
            itemView.setTag(R.id.listing_configurationData, ViewHolderConfiguration(this))

            // The item view takes both clicks and long clicks. The like, similar and add-to-cart
            // buttons are registered only when the monocle holder has them, since each may be
            // null.
            eventHub {
                setClickableViews(itemView)
                setLongClickableViews(itemView)
                mncViewHolder.likeButton?.let { setClickableViews(it) }
                mncViewHolder.similarButton?.let { setClickableViews(it) }
                mncViewHolder.addToCartButton?.let { setClickableViews(it) }
            }
            config {
                // Declares the product's image list as a recycler nested inside this item.
                setNestedRecyclerViews(
                    listOf(mncViewHolder.imageRecyclerView),
                )
            }
        }

        fun bind(megaStreamItemUiModel: MegaStreamItemUiModel) {
            mncInflater.bindProductItemViewHolder(mncViewHolder, megaStreamItemUiModel.monocleProduct, searchConditionData, null)
        }

        fun bind(
            megaStreamItemUiModel: MegaStreamItemUiModel,
            payloads: List<Any>,
        ) {
            // Partial updates are ignored; only a full bind is handled
            if (payloads.isEmpty()) {
                bind(megaStreamItemUiModel)
            }
        }

        /**
         * Reports false when the holder has no like button.
         */
        val isLikeButtonLiked get() = mncViewHolder.likeButton?.isLiked() ?: false
    }
}
