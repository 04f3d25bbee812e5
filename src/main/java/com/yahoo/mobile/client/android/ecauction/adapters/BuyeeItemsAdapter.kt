/*
 * Shows each BuyeeItem as one row inflated from the auc_landing_page_buyee_item layout, with no
 * extra cells. Every holder receives the same listener at creation, and onBindViewHolder passes
 * the item at its position to bindData.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageBuyeeDelegate
import com.yahoo.mobile.client.android.ecauction.models.BuyeeItem
import com.yahoo.mobile.client.android.ecauction.viewHolder.BuyeeRecyclerViewHolder

class BuyeeItemsAdapter(buyeeItems: List<BuyeeItem>, private val listener: LandingPageBuyeeDelegate.BuyeeRecycleViewListener) : RecyclerView.Adapter<BuyeeRecyclerViewHolder>() {

    /**
     * Keeps a reference to the list passed in without copying it, so the count and each bind read
     * that same list.
     */
    private val buyeeItems: List<BuyeeItem> = buyeeItems

    /**
     * An empty list gives zero rows.
     */
    override fun getItemCount(): Int = buyeeItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BuyeeRecyclerViewHolder {
        return BuyeeRecyclerViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.auc_landing_page_buyee_item, parent, false), listener)
    }

    override fun onBindViewHolder(holder: BuyeeRecyclerViewHolder, position: Int) {
        buyeeItems[position].let {
            holder.bindData(it)
        }
    }
}
