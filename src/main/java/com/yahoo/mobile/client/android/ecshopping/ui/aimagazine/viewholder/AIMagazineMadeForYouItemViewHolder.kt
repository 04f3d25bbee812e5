/*
 * Wraps a prebuilt MNC DD-1x smart-collection holder as a RecyclerView item, reusing that holder's
 * itemView as this holder's view. The whole card is made clickable once at construction. Each bind
 * then delegates rendering of the item's monocleProduct to the given MNCItemInflater.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder

import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.AIMagazineUIModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCSmartCollectionDd1xViewHolder

/**
 * AI Magazine — made-for-you 區塊內單一精選集合卡片（水平列表項目）。
 * 使用 MNC DD-1x（[MNCSmartCollectionDd1xViewHolder]）渲染。
 */
internal class AIMagazineMadeForYouItemViewHolder(
    private val mncViewHolder: MNCSmartCollectionDd1xViewHolder,
    private val mncInflater: MNCItemInflater,
) : RecyclerView.ViewHolder(mncViewHolder.itemView) {

    init {
        // The event hub is set up on the wrapped MNC holder rather than on this wrapper, with its
        // full itemView as the clickable area.
        mncViewHolder.eventHub {
            setClickableViews(mncViewHolder.itemView)
        }
    }

    fun bind(uiModel: AIMagazineUIModel.FashionSmartCollections.SmartCollectionUiModel) {
        mncInflater.bindSmartCollectionDdViewHolder(mncViewHolder, uiModel.monocleProduct)
    }
}
