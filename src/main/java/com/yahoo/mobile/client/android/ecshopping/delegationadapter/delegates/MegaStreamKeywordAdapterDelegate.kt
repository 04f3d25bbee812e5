package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecshopping.adapters.DynamicSpanAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.MegaStreamKeywordUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils

/**
 * Adapter delegate for keyword drop down list on mega stream list page.
 */
internal class MegaStreamKeywordAdapterDelegate : DynamicSpanAdapterDelegate<MegaStreamKeywordUiModel, MegaStreamKeywordViewHolder> {
    /**
     * Hands the whole keyword list to the holder, which passes it straight to the drop-down view.
     */
    override fun onBindViewHolder(
        holder: MegaStreamKeywordViewHolder,
        item: MegaStreamKeywordUiModel,
    ) {
        holder.bind(item.keywords)
    }

    override fun onCreateViewHolder(parent: ViewGroup): MegaStreamKeywordViewHolder {
        // Inflation happens inside the holder's constructor, so nothing view-specific is needed
        // here.
        return MegaStreamKeywordViewHolder(parent)
    }

    // Larger screens show three columns, others two
    override fun getSpanCount(): Int =
        if (ViewUtils.getScreenInches() > 6.0) 3 else 2
}
