/*
 * Hosts a library smart-collection holder inside the stream's RecyclerView by reusing its
 * itemView. Setup runs once in init, tagging the view and registering it for clicks. Each bind
 * forwards only the inner holder and the model's product to the inflater.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMegaStreamSmartCollectionUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCSmartCollectionDd1xViewHolder

class ShpMegaStreamSmartCollectionViewHolder constructor(
    private val mncViewHolder: MNCSmartCollectionDd1xViewHolder,
    private val mncInflater: MNCItemInflater
) : RecyclerView.ViewHolder(mncViewHolder.itemView) {

    /**
     * Runs once per holder. It tags itemView with a configuration referencing this wrapper and
     * marks the whole itemView clickable through eventHub.
     */
    init {
        itemView.setTag(R.id.listing_configurationData, ViewHolderConfiguration(this))
        eventHub {
            setClickableViews(this@ShpMegaStreamSmartCollectionViewHolder.itemView)
        }
    }

    /**
     * Unlike the seller and promotion holders, no search-condition data is kept or passed here.
     */
    fun bind(smartCollectionUiModel: ShpMegaStreamSmartCollectionUiModel) {
        mncInflater.bindSmartCollectionDdViewHolder(mncViewHolder, smartCollectionUiModel.monocleProduct)
    }
}
