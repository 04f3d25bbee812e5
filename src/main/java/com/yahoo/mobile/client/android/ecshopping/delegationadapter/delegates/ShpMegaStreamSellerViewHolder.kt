/*
 * Adapts a library store holder to the stream's RecyclerView by reusing its itemView as this
 * holder's view. The init block tags the view and registers it as clickable once. Each bind then
 * passes the model's product, together with one reused search-condition object, to the inflater.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMegaStreamSellerUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCRelatedStoreDdViewHolder
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class ShpMegaStreamSellerViewHolder constructor(
    private val mncViewHolder: MNCRelatedStoreDdViewHolder,
    private val mncInflater: MNCItemInflater
) : RecyclerView.ViewHolder(mncViewHolder.itemView) {
    /**
     * Hides the compare action for every bind of this holder. The object is created once and
     * shared across rebinds.
     */
    private val searchConditionData = MNCSearchConditionData().apply {
        uiSpec.showCompareAction = false
    }

    init {
        // The tag holds a configuration referencing this wrapper, not the inner holder.
        itemView.setTag(R.id.listing_configurationData, ViewHolderConfiguration(this))
        eventHub {
            setClickableViews(this@ShpMegaStreamSellerViewHolder.itemView)
        }
    }

    /**
     * Takes the product from the seller model's monocleProduct. Unlike the promotion holder, no
     * display mode is passed.
     */
    fun bind(item: ShpMegaStreamSellerUiModel) {
        mncInflater.bindRelatedStoreDdViewHolder(
            mncViewHolder,
            item.monocleProduct,
            searchConditionData
        )
    }
}
