/*
 * Supplies the create, bind and span-count steps for smart-collection cards in a dynamic-span
 * list. onCreateViewHolder builds a grid-mode holder through the shared inflater, narrows it to
 * the 1x holder type and wraps it. The generic onBindViewHolder casts holder and model and
 * forwards them to the typed overload, which calls the wrapper's bind. The span count depends only
 * on the constructor flag.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpDynamicSpanAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMegaStreamSmartCollectionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCSmartCollectionDd1xViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode

class ShpMegaStreamSmartCollectionAdapterDelegate(
    private val itemInflater: MNCItemInflater,
    private val shouldDisplayMoreCardsPerRow: Boolean
) : ShpDynamicSpanAdapterDelegate<ShpUiModel<Any>, RecyclerView.ViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): ShpMegaStreamSmartCollectionViewHolder {
        // The cast assumes the inflater returns an MNCSmartCollectionDd1xViewHolder when given 1.
        // Any other type throws ClassCastException here, at creation rather than at bind.
        val mncViewHolder = itemInflater.createSmartCollectionDdViewHolder(
            parent,
            MNCDisplayMode.Grid,
            1
        ) as MNCSmartCollectionDd1xViewHolder
        return ShpMegaStreamSmartCollectionViewHolder(mncViewHolder, itemInflater)
    }

    /**
     * Both casts fail with ClassCastException unless the adapter routes only smart-collection
     * models, with holders made by this delegate, to this method.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: ShpUiModel<Any>) {
        onBindViewHolder(
            holder = holder as ShpMegaStreamSmartCollectionViewHolder,
            item = model as ShpMegaStreamSmartCollectionUiModel,
        )
    }

    /**
     * Typed entry point that callers holding the concrete types can use without casting.
     */
    fun onBindViewHolder(
        holder: ShpMegaStreamSmartCollectionViewHolder,
        item: ShpMegaStreamSmartCollectionUiModel
    ) = holder.bind(item)

    /**
     * With shouldDisplayMoreCardsPerRow true this returns 3, otherwise 2, and it matches the
     * seller delegate for the same flag.
     */
    override fun getSpanCount() = if (shouldDisplayMoreCardsPerRow) 3 else 2
}
