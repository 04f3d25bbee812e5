/*
 * Binds each keyword item model to a holder that inflates its own layout. Creation needs only the
 * parent, and binding passes the whole model on to the holder.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.MegaStreamKeywordItemUiModel

/**
 * Adapter delegate for keyword item on keyword drop down list.
 */
internal class MegaStreamKeywordItemAdapterDelegate : AdapterDelegate<MegaStreamKeywordItemUiModel, MegaStreamKeywordItemViewHolder> {
    override fun onBindViewHolder(
        holder: MegaStreamKeywordItemViewHolder,
        item: MegaStreamKeywordItemUiModel,
    ) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): MegaStreamKeywordItemViewHolder {
        return MegaStreamKeywordItemViewHolder(parent)
    }
}
