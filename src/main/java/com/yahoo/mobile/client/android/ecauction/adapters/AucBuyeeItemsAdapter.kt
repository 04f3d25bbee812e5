/*
 * Shows a list of BuyeeItem values as AucBuyeeRecyclerViewHolder cells, one cell per item, and
 * passes the same listener into every holder it creates.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageBuyeeDelegate
import com.yahoo.mobile.client.android.ecauction.models.BuyeeItem
import com.yahoo.mobile.client.android.ecauction.viewholder.AucBuyeeRecyclerViewHolder

/**
 * Buyee Items RecyclerView adapter
 *
 */
class AucBuyeeItemsAdapter(
    private val buyeeItems: List<BuyeeItem>,
    private val listener: LandingPageBuyeeDelegate.BuyeeRecycleViewListener
) : RecyclerView.Adapter<AucBuyeeRecyclerViewHolder>() {

    override fun getItemCount(): Int = buyeeItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AucBuyeeRecyclerViewHolder {
        // The view type is ignored because every cell uses this one holder type.
        return AucBuyeeRecyclerViewHolder(parent, listener)
    }

    override fun onBindViewHolder(holder: AucBuyeeRecyclerViewHolder, position: Int) {
        // Each position maps directly to the same index in buyeeItems; there are no header or
        // footer cells.
        holder.bindData(buyeeItems[position])
    }
}
