/*
 * Shows a paged list of products in list display mode, diffing pages with
 * FollowedListingsDiffCallback. Each holder is created through the inflater and gets the delegated
 * adapter configuration applied once. On bind, the product is stored on the holder and bound with
 * a shared search condition and the decorator made in onCreateViewHolder, so creation must come
 * before any bind, which RecyclerView ensures.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.ViewGroup
import androidx.annotation.UiThread
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.search.SearchItemDecorator
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class FollowedListingsPagingListAdapter(
    private val mncItemInflater: MNCItemInflater
) : PagingDataAdapter<MNCProduct, MNCItemViewHolder>(FollowedListingsDiffCallback()),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    /**
     * Rebuilt from the parent's context on every holder creation; lateinit holds because a holder
     * is always created before it is bound.
     */
    private lateinit var searchItemDecorator: SearchItemDecorator
    /**
     * One empty condition instance shared by every bind.
     */
    private val searchCondition = MNCSearchConditionData()

    @UiThread
    override fun onBindViewHolder(holder: MNCItemViewHolder, position: Int) {
        // getItem returns null for a placeholder, leaving the row unbound while the test
        // descriptions below still apply.
        getItem(position)?.let {
            holder.setData(holder.absoluteAdapterPosition, it)

            mncItemInflater.bindProductItemViewHolder(
                holder,
                it,
                searchCondition,
                searchItemDecorator
            )
        }

        // Position-suffixed descriptions such as product_name#4 let functional tests find a given
        // row.
        if (AucEnvironment.isFunctionalTest) {
            holder.productName.contentDescription = "monocle_item_view:product_name#$position"
            holder.likeCount?.contentDescription = "monocle_item_view:like_count#$position"
            holder.likeButton?.contentDescription = "monocle_item_view:like_button#$position"
        }
    }

    @UiThread
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MNCItemViewHolder {
        searchItemDecorator = SearchItemDecorator(parent.context)
        val holder = mncItemInflater.createProductItemViewHolder(parent, MNCDisplayMode.List)
        configuration.applyTo(holder)
        return holder
    }

    class FollowedListingsDiffCallback : DiffUtil.ItemCallback<MNCProduct>() {

        override fun areContentsTheSame(oldItem: MNCProduct, newItem: MNCProduct): Boolean {
            return oldItem == newItem
        }

        /**
         * Items match only when they are the same instance, so an equal product arriving in a new
         * page counts as a different item.
         */
        override fun areItemsTheSame(oldItem: MNCProduct, newItem: MNCProduct): Boolean {
            return oldItem === newItem
        }
    }
}
