/*
 * Adapts a Monocle 1x smart-collection view holder to this RecyclerView, reusing its itemView.
 * Construction tags the view with a ViewHolderConfiguration and registers it through eventHub as
 * clickable. bind forwards each model's monocleProduct to the inflater together with the wrapped
 * holder.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.uimodels.MegaStreamSmartCollectionUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCSmartCollectionDd1xViewHolder

class MegaStreamSmartCollectionViewHolder(
    private val mncViewHolder: MNCSmartCollectionDd1xViewHolder,
    private val mncInflater: MNCItemInflater
) : RecyclerView.ViewHolder(mncViewHolder.itemView) {

    init {
        itemView.setTag(R.id.listing_configurationData, ViewHolderConfiguration(this))
        eventHub(this) { setClickableViews(itemView) }
    }

    /**
     * Unlike the seller holder, no search-condition data is passed, so the inflater call takes
     * only the holder and the product.
     */
    fun bind(smartCollectionUiModel: MegaStreamSmartCollectionUiModel) {
        mncInflater.bindSmartCollectionDdViewHolder(mncViewHolder, smartCollectionUiModel.monocleProduct)
    }
}
