/*
 * Adapts a Monocle related-store view holder to this RecyclerView, reusing that holder's itemView
 * as its own. Construction tags the view with a ViewHolderConfiguration and gives it to
 * setClickableViews through eventHub. bind then passes each item's monocleProduct and one
 * search-condition object to the inflater.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.uimodels.MegaStreamSellerUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCRelatedStoreDdViewHolder
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class MegaStreamSellerViewHolder(
    private val mncViewHolder: MNCRelatedStoreDdViewHolder,
    private val mncInflater: MNCItemInflater
) : RecyclerView.ViewHolder(mncViewHolder.itemView) {

    /**
     * Built once per holder and reused on every bind, so every item this holder shows gets the
     * same UI spec.
     */
    private val searchConditionData: MNCSearchConditionData = MNCSearchConditionData().also {
        // Hide the compare action on related-store items
        it.uiSpec.showCompareAction = false
    }

    init {
        // Stored under the listing_configurationData key, so code holding only the view can reach
        // this holder's configuration.
        itemView.setTag(R.id.listing_configurationData, ViewHolderConfiguration(this))
        eventHub(this) { setClickableViews(itemView) }
    }

    fun bind(item: MegaStreamSellerUiModel) {
        mncInflater.bindRelatedStoreDdViewHolder(mncViewHolder, item.monocleProduct, searchConditionData)
    }
}
