/*
 * Maps each ShpMegaStreamKeywordItemUiModel to a ShpMegaStreamKeywordItemViewHolder created from
 * the parent, and passes the whole model to that holder's bind. It implements plain
 * ShpAdapterDelegate, unlike the span-aware sibling delegates, so it declares no span count.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMegaStreamKeywordItemUiModel

class ShpMegaStreamKeywordItemAdapterDelegate: ShpAdapterDelegate<ShpMegaStreamKeywordItemUiModel, ShpMegaStreamKeywordItemViewHolder> {
    override fun onCreateViewHolder(parent: ViewGroup): ShpMegaStreamKeywordItemViewHolder = ShpMegaStreamKeywordItemViewHolder(parent)

    override fun onBindViewHolder(holder: ShpMegaStreamKeywordItemViewHolder, item: ShpMegaStreamKeywordItemUiModel) {
        holder.bind(item)
    }
}
