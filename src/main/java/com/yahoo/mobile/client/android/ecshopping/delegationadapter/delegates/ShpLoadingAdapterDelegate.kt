/*
 * Supplies the "loading more" row for the delegation adapter by building a
 * ShpLoadingMoreViewHolder. The delegate accepts any ShpUiModel, since the row displays nothing
 * from the item.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup

import androidx.compose.runtime.internal.StabilityInferred

import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.ui.ShpLoadingMoreViewHolder
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel

@StabilityInferred(parameters = 1)
class ShpLoadingAdapterDelegate : ShpAdapterDelegate<ShpUiModel<*>, RecyclerView.ViewHolder> {

    /**
     * The holder builds its own view from the parent, so this delegate inflates nothing itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup): ShpLoadingMoreViewHolder {
        return ShpLoadingMoreViewHolder(parent)
    }

    // The row shows no model data, so there is nothing to bind.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ShpUiModel<*>) = Unit
}
