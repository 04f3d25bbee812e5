/*
 * Creates and binds grid cells for smart-collection items through the Monocle item inflater.
 * onCreateViewHolder requests a smart-collection holder in Grid mode with the argument 1, casts it
 * to the 1x holder type and wraps it with that inflater. onBindViewHolder forwards each model to
 * the wrapper's bind. The span rule is the same screen-size test the seller delegate uses: a
 * screen of exactly 6.0 inches still gets two columns, because the comparison is strict.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecshopping.adapters.DynamicSpanAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.MegaStreamSmartCollectionUiModel
import com.yahoo.mobile.client.android.ecshopping.util.MonocleUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCSmartCollectionDd1xViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode

class MegaStreamSmartCollectionAdapterDelegate : DynamicSpanAdapterDelegate<MegaStreamSmartCollectionUiModel, MegaStreamSmartCollectionViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): MegaStreamSmartCollectionViewHolder {
        val context = parent.context
        val mncInflater = MonocleUtils.getMonocleItemInflater(context)
        val mncViewHolder = mncInflater.createSmartCollectionDdViewHolder(parent, MNCDisplayMode.Grid, 1)
        // The wrapper's constructor takes the 1x subtype, so the general result of the create call
        // is narrowed here.
        return MegaStreamSmartCollectionViewHolder(mncViewHolder as MNCSmartCollectionDd1xViewHolder, mncInflater)
    }

    // Three columns on screens larger than 6 inches, two otherwise
    override fun getSpanCount(): Int = if (ViewUtils.getScreenInches() > 6.0) 3 else 2

    override fun onBindViewHolder(holder: MegaStreamSmartCollectionViewHolder, item: MegaStreamSmartCollectionUiModel) {
        holder.bind(item)
    }
}
