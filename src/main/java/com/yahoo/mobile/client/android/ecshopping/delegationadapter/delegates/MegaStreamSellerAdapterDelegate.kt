/*
 * Creates and binds grid cells for MegaStreamSellerUiModel items through the Monocle item
 * inflater. onCreateViewHolder asks the inflater for a related-store view holder in Grid display
 * mode and wraps it, together with that same inflater, in a MegaStreamSellerViewHolder.
 * onBindViewHolder hands each item to the wrapper's bind, which passes it back to the inflater.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecshopping.adapters.DynamicSpanAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.MegaStreamSellerUiModel
import com.yahoo.mobile.client.android.ecshopping.util.MonocleUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode

class MegaStreamSellerAdapterDelegate : DynamicSpanAdapterDelegate<MegaStreamSellerUiModel, MegaStreamSellerViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): MegaStreamSellerViewHolder {
        val context = parent.context
        val mncInflater = MonocleUtils.getMonocleItemInflater(context)
        // The inflater is fetched once for each created holder and stored in it, so bind later
        // uses the same instance that built this view.
        val mncViewHolder = mncInflater.createRelatedStoreDdViewHolder(parent, MNCDisplayMode.Grid, false)
        return MegaStreamSellerViewHolder(mncViewHolder, mncInflater)
    }

    // Three columns on screens larger than 6 inches, two otherwise
    override fun getSpanCount(): Int = if (ViewUtils.getScreenInches() > 6.0) 3 else 2

    override fun onBindViewHolder(holder: MegaStreamSellerViewHolder, item: MegaStreamSellerUiModel) {
        holder.bind(item)
    }
}
