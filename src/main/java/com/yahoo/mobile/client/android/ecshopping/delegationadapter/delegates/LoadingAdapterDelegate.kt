/*
 * Provides the loading-more row. onCreateViewHolder returns a LoadingMoreViewHolder, and both bind
 * methods only forward to AdapterDelegateDefaults, so no model data is read here.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegateDefaults
import com.yahoo.mobile.client.android.ecshopping.ui.LoadingMoreViewHolder
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel

internal class LoadingAdapterDelegate: AdapterDelegate<UIModel<*>, RecyclerView.ViewHolder> {
    override fun onCreateViewHolder(
        parent: ViewGroup
    ): LoadingMoreViewHolder {
        return LoadingMoreViewHolder(parent)
    }

    /**
     * The item is passed on without a cast, so any UIModel routed to this delegate is accepted.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: UIModel<*>) {
        AdapterDelegateDefaults.onBindViewHolderDefault(this, holder, item)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: UIModel<*>, payloads: List<Any>) {
        AdapterDelegateDefaults.onBindViewHolderWithPayloads(this, holder, item, payloads)
    }

}
