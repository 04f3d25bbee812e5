/*
 * Binds the paged products of one ranking into product rows that the supplied inflater builds in
 * list display mode. Each new holder receives the delegated configuration. It is then bound with
 * the ranking's keyword as search condition and with a decorator created from the first parent's
 * context. The diff matches products by id and redraws a row when the products differ by equality.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.ViewGroup
import androidx.annotation.UiThread
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.models.uimodel.BestSellingProductUiModel
import com.yahoo.mobile.client.android.ecauction.search.AucSearchItemDecorator
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * Paged list of the products of one best selling ranking; item configuration (click handling)
 * comes from the delegated DefaultConfigurableAdapter.
 *
 * @param mncItemInflater creates and binds the product rows
 * @param bestSellingProductUiModel the ranking shown; its keyword is the search condition the
 * rows are bound with
 */
class AucBestSellingProductsPagingDataAdapter(
    private val mncItemInflater: MNCItemInflater,
    bestSellingProductUiModel: BestSellingProductUiModel
) : PagingDataAdapter<MNCProduct, MNCItemViewHolder>(BestSellingProductsDiffCallback()),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    /**
     * Built once in the first onCreateViewHolder call and then shared by every row bound
     * afterwards.
     */
    private var searchItemDecorator: AucSearchItemDecorator? = null
    private val searchCondition = MNCSearchConditionData(bestSellingProductUiModel.keyword)

    @UiThread
    override fun onBindViewHolder(holder: MNCItemViewHolder, position: Int) {
        // getItem gives null for placeholders that are not loaded yet; such a row stays unbound
        // but still gets the test descriptions below.
        getItem(position)?.let {
            // The holder's absolute position goes to setData, while the test descriptions below
            // use the bound position.
            holder.setData(holder.absoluteAdapterPosition, it)
            mncItemInflater.bindProductItemViewHolder(holder, it, searchCondition, searchItemDecorator)
        }

        // Only in functional test runs, each view gets a description ending with its position, for
        // example "#4" for the fifth row; the like views may be absent, hence the safe calls.
        if (AucEnvironment.isFunctionalTest) {
            holder.productName.contentDescription = "monocle_item_view:product_name#$position"
            holder.likeCount?.contentDescription = "monocle_item_view:like_count#$position"
            holder.likeButton?.contentDescription = "monocle_item_view:like_button#$position"
        }
    }

    @UiThread
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MNCItemViewHolder {
        if (searchItemDecorator == null) {
            searchItemDecorator = AucSearchItemDecorator(parent.context)
        }
        val holder = mncItemInflater.createProductItemViewHolder(parent, MNCDisplayMode.List)
        // The adapter's configuration (click listeners) is applied to each new holder.
        configuration.applyTo(holder)
        return holder
    }

    private class BestSellingProductsDiffCallback : DiffUtil.ItemCallback<MNCProduct>() {
        /**
         * Identity is the product id, so a product whose other fields change is redrawn in place
         * rather than removed and inserted again.
         */
        override fun areItemsTheSame(oldItem: MNCProduct, newItem: MNCProduct): Boolean =
            oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: MNCProduct, newItem: MNCProduct): Boolean =
            oldItem == newItem
    }
}
