/*
 * Wraps a library-built promotion holder so the shopping stream's RecyclerView can host it,
 * reusing the inner holder's itemView as this holder's view. The constructor tags and registers
 * that view once. Each bind then passes the model's promotion to the inflater in grid mode, along
 * with one search-condition object that is kept for the holder's lifetime.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMegaStreamPromotionUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCPromotionDdViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class ShpMegaStreamPromotionViewHolder constructor(
    private val mncViewHolder: MNCPromotionDdViewHolder,
    private val mncInflater: MNCItemInflater
    ) : RecyclerView.ViewHolder(mncViewHolder.itemView) {
    /**
     * Created once per holder and reused on every bind. The restricted mask is switched off for
     * every promotion this holder shows.
     */
    private val searchConditionData = MNCSearchConditionData().apply {
        uiSpec.showRestrictedMask = false
    }

    init {
        // Tags the shared itemView with a configuration that points back to this wrapper, so code
        // reading that tag gets this wrapper and not the inner holder.
        itemView.setTag(R.id.listing_configurationData, ViewHolderConfiguration(this))
        eventHub {
            setClickableViews(this@ShpMegaStreamPromotionViewHolder.itemView)
        }
    }

    /**
     * The display mode is fixed to Grid whatever the model holds, and each call replaces the
     * previously bound content.
     */
    fun bind(promotionUiModel: ShpMegaStreamPromotionUiModel) {
        mncInflater.bindPromotionDdViewHolder(
            mncViewHolder,
            promotionUiModel.monoclePromotion,
            MNCDisplayMode.Grid,
            searchConditionData
        )
    }
}
