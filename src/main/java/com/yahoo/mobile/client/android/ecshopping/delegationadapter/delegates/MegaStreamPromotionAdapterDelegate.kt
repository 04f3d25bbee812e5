/*
 * Supplies promotion banner holders for the grid. Each holder receives a Grid-mode promotion
 * holder built by the monocle inflater for the parent's context. It also receives that inflater,
 * which it later uses for binding. Binding hands the whole model to the holder.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecshopping.adapters.DynamicSpanAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.MegaStreamPromotionUiModel
import com.yahoo.mobile.client.android.ecshopping.util.MonocleUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode

/**
 * Adapter delegate for promotion banner on mega stream list page.
 */
internal class MegaStreamPromotionAdapterDelegate : DynamicSpanAdapterDelegate<MegaStreamPromotionUiModel, MegaStreamPromotionViewHolder> {
    override fun onBindViewHolder(
        holder: MegaStreamPromotionViewHolder,
        item: MegaStreamPromotionUiModel,
    ) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): MegaStreamPromotionViewHolder {
        val context = parent.context
        val mncInflater = MonocleUtils.getMonocleItemInflater(context)
        // Grid mode here matches the mode the holder passes on every bind.
        val mncViewHolder = mncInflater.createPromotionDdViewHolder(parent, MNCDisplayMode.Grid)
        return MegaStreamPromotionViewHolder(mncViewHolder, mncInflater)
    }

    // Larger screens show three columns, others two
    override fun getSpanCount(): Int =
        if (ViewUtils.getScreenInches() > 6.0) 3 else 2
}
