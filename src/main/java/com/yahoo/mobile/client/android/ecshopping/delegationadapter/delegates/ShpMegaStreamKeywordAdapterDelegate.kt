/*
 * Places a row of mega-stream keywords in the list by creating a ShpMegaStreamKeywordViewHolder
 * and handing it the model's keyword list on each bind. getSpanCount returns 3 when the
 * constructor flag is set and 2 otherwise.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpDynamicSpanAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMegaStreamKeywordUiModel

class ShpMegaStreamKeywordAdapterDelegate(
    private val shouldDisplayMoreCardsPerRow: Boolean
): ShpDynamicSpanAdapterDelegate<ShpMegaStreamKeywordUiModel, ShpMegaStreamKeywordViewHolder> {
    override fun onCreateViewHolder(parent: ViewGroup): ShpMegaStreamKeywordViewHolder {
        return ShpMegaStreamKeywordViewHolder(parent)
    }

    override fun onBindViewHolder(holder: ShpMegaStreamKeywordViewHolder, item: ShpMegaStreamKeywordUiModel) {
        holder.bind(item.keywords)
    }

    override fun getSpanCount(): Int = if (shouldDisplayMoreCardsPerRow) 3 else 2
}
