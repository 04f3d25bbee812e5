/*
 * Adapts a monocle smart-collection view holder for this list. The wrapped holder's itemView
 * becomes this holder's view, and the wrapped holder registers that view as clickable through
 * eventHub. Each bind delegates to the inflater, passing the wrapped holder and the model's
 * monocleProduct.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineUIModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCSmartCollectionDd1xViewHolder

class ShpAiMagazineMadeForYouItemViewHolder(
    private val mncViewHolder: MNCSmartCollectionDd1xViewHolder,
    private val mncInflater: MNCItemInflater
) : RecyclerView.ViewHolder(mncViewHolder.itemView) {

    init {
        mncViewHolder.eventHub {
            setClickableViews(mncViewHolder.itemView)
        }
    }

    fun bind(uiModel: ShpAiMagazineUIModel.FashionSmartCollections.SmartCollectionUiModel) {
        mncInflater.bindSmartCollectionDdViewHolder(
            mncViewHolder,
            uiModel.monocleProduct
        )
    }
}
