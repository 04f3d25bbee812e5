/*
 * Supplies the create, bind and span-count steps for seller cards in a dynamic-span list.
 * onCreateViewHolder asks the shared inflater for a grid-mode store holder and wraps it. The
 * generic onBindViewHolder narrows both types and defers to the typed overload, which hands the
 * model to the wrapper's bind.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpDynamicSpanAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMegaStreamSellerUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode

class ShpMegaStreamSellerAdapterDelegate (
    private val itemInflater: MNCItemInflater,
    private val shouldDisplayMoreCardsPerRow: Boolean
) : ShpDynamicSpanAdapterDelegate<ShpUiModel<Any>, RecyclerView.ViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): ShpMegaStreamSellerViewHolder {
        val mncViewHolder = itemInflater.createRelatedStoreDdViewHolder(parent, MNCDisplayMode.Grid, false)
        return ShpMegaStreamSellerViewHolder(mncViewHolder, itemInflater)
    }

    /**
     * Both casts throw ClassCastException if this delegate receives a holder or model of another
     * type, so only seller models may be routed here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: ShpUiModel<Any>) {
        onBindViewHolder(
            holder = holder as ShpMegaStreamSellerViewHolder,
            item = model as ShpMegaStreamSellerUiModel,
        )
    }

    fun onBindViewHolder(
        holder: ShpMegaStreamSellerViewHolder,
        item: ShpMegaStreamSellerUiModel
    ) = holder.bind(item)

    /**
     * With shouldDisplayMoreCardsPerRow true this returns 3, otherwise 2. The flag is fixed at
     * construction, so every card from one delegate reports the same value.
     */
    override fun getSpanCount() = if (shouldDisplayMoreCardsPerRow) 3 else 2
}
