/*
 * Adapts mega-stream promotion models onto promotion cards from MNCItemInflater. The delegate asks
 * the inflater for a Grid-mode promotion holder and wraps it, together with the inflater, in
 * ShpMegaStreamPromotionViewHolder. It then forwards each bind with the whole model.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpDynamicSpanAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMegaStreamPromotionUiModel
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode

class ShpMegaStreamPromotionAdapterDelegate(
    private val itemInflater: MNCItemInflater,
    private val shouldDisplayMoreCardsPerRow: Boolean
): ShpDynamicSpanAdapterDelegate<ShpMegaStreamPromotionUiModel, ShpMegaStreamPromotionViewHolder> {
    override fun onCreateViewHolder(parent: ViewGroup): ShpMegaStreamPromotionViewHolder {
        val mncViewHolder = itemInflater.createPromotionDdViewHolder(parent, MNCDisplayMode.Grid)
        return ShpMegaStreamPromotionViewHolder(mncViewHolder, itemInflater)
    }

    override fun onBindViewHolder(holder: ShpMegaStreamPromotionViewHolder, item: ShpMegaStreamPromotionUiModel) {
        holder.bind(item)
    }

    /**
     * Span width for a promotion card: a true flag gives 3 and a false flag gives 2, the same rule
     * the item and keyword delegates use.
     */
    override fun getSpanCount() = if (shouldDisplayMoreCardsPerRow) 3 else 2
}
